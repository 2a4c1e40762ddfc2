/*
 * Lazily created singleton that passes every call through to a single BibleDB object, which
 * handles adding and updating books, lookup by title, and clearing one book's data.
 */
package com.obbenix.Models;

import com.obbenix.Realm.BibleDB;
import com.obbenix.ServerAPI.Dto.BibleDto;

import java.util.List;

public class BibleModel {
    private static BibleModel instance;

    public static BibleModel shared() {
        if (instance == null) {
            instance = new BibleModel();
        }
        return instance;
    }

    public BibleDB bibleDB;

    private BibleModel() {
        bibleDB = new BibleDB();
    }

    public void addNew(List<BibleDto.Data.Book> bibles) {
        bibleDB.addNew(bibles);
    }

    public void update(BibleDto.Data.Book bible) {
        bibleDB.update(bible);
    }

    public BibleDB getOneBy(String title) {
        return bibleDB.getOneBy(title);
    }

    public void clear(Integer book) {
        bibleDB.clear(book);
    }
}
