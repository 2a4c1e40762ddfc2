/*
 * Stores entries in Realm, each with an id, title and content and tagged with a book number. Every
 * method works on the shared RealmModel.realm and wraps each write in its own begin/commit pair,
 * so calls must happen where that realm is open and no other transaction is running on it. The
 * instance methods never read the receiver's own fields, so any BibleDB can serve as the access
 * point. The one-entry update looks a row up by id and book and either edits it in place or
 * inserts a new one, while clear drops all rows of a book.
 */
package com.obbenix.Realm;

import com.obbenix.Models.CommonModel;
import com.obbenix.ServerAPI.Dto.BibleDto;

import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class BibleDB extends RealmObject {
    public Integer id;
    public String title;
    public String content;
    public Integer book;

    /**
     * Non-null defaults, so a fresh object has no null fields before its values are copied in.
     */
    public BibleDB() {
        id = 0;
        title = "";
        content = "";
        book = 0;
    }

    /**
     * Inserts all rows in one transaction without looking any of them up by id, so rows already
     * stored are not replaced here.
     */
    public void addNew(List<BibleDto.Data.Book> books) {
        List<BibleDB> bibleDBS = new ArrayList<>();
        for (BibleDto.Data.Book item: books) {
            BibleDB bibleDB = new BibleDB();
            bibleDB.id = item.id;
            bibleDB.title = item.title;
            bibleDB.content = item.content;
            bibleDB.book = item.book;
            bibleDBS.add(bibleDB);
        }
        RealmModel.realm.beginTransaction();
        RealmModel.realm.insert(bibleDBS);
        RealmModel.realm.commitTransaction();
    }

    public void update(BibleDto.Data.Book newbook) {
        BibleDB bibleDB = getOneBy(newbook.id, newbook.book);
        if (bibleDB != null) {
            update(bibleDB, newbook);
        } else {
            addNew(newbook);
        }
    }

    /**
     * Matches the title only within the book currently selected in CommonModel; returns null when
     * nothing matches, and the first hit if a title repeats.
     */
    public BibleDB getOneBy(String title) {
        return RealmModel.realm.where(BibleDB.class)
                .equalTo("title", title)
                .and()
                .equalTo("book", CommonModel.shared().getBookSelectedID())
                .findFirst();
    }

    private BibleDB getOneBy(Integer id, Integer book) {
        return RealmModel.realm.where(BibleDB.class)
                .equalTo("id", id)
                .and()
                .equalTo("book", book)
                .findFirst();
    }

    private void addNew(BibleDto.Data.Book dto) {
        BibleDB bibleDB = new BibleDB();
        bibleDB.id = dto.id;
        bibleDB.title = dto.title;
        bibleDB.content = dto.content;
        bibleDB.book = dto.book;
        RealmModel.realm.beginTransaction();
        RealmModel.realm.copyToRealm(bibleDB);
        RealmModel.realm.commitTransaction();
    }

    /**
     * The fields of a managed row may only change between begin and commit; id is left untouched
     * because it was the lookup key.
     */
    private void update(BibleDB bibleDB, BibleDto.Data.Book dto) {
        RealmModel.realm.beginTransaction();
        bibleDB.title = dto.title;
        bibleDB.content = dto.content;
        bibleDB.book = dto.book;
        RealmModel.realm.commitTransaction();
    }

    private RealmResults<BibleDB> get(Integer book) {
        return RealmModel.realm.where(BibleDB.class)
                .equalTo("book", book)
                .findAll();
    }

    /**
     * The query runs before the transaction, and deleteAllFromRealm then needs the write
     * transaction; a book number with no rows deletes nothing.
     */
    public void clear(Integer book) {
        RealmResults<BibleDB> result = get(book);
        RealmModel.realm.beginTransaction();
        result.deleteAllFromRealm();
        RealmModel.realm.commitTransaction();
    }
}
