/*
 * Keeps one daily reading per Realm row and mirrors server DTO days into it, with id and book
 * together identifying a row. A whole list is loaded with the public addNew. A single day goes
 * through update, which either rewrites the stored row or copies in a new one. Lowercase copies of
 * the searchable texts are refreshed on every write so that getAll can do case-insensitive
 * substring searches. Every method works on the shared RealmModel.realm and opens and commits its
 * own write transaction.
 */
package com.obbenix.Realm;

import com.obbenix.Models.CommonModel;
import com.obbenix.ServerAPI.Dto.DayDto;

import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.Index;

import java.util.ArrayList;
import java.util.List;

public class DayDB extends RealmObject {
    public Integer id;
    public Integer month;
    public Integer day;
    public String quoteAuthor;
    public String quoteText;
    public String title;
    public String verse;
    public String verseFull;
    public String verseLink;
    public String verseLinkMore;
    public String inBible;
    public String inLife;
    public boolean isNeedUpdate;
    public Integer book;

    /**
     * User-edited text, written only through setProperty; the DTO copy paths never touch it, so a
     * server refresh keeps a user's notes.
     */
    public String notes;

    public boolean favorite;

    //Search fields
    @Index
    public String inBibleLowerCase;

    @Index
    public String inLifeLowerCase;

    @Index
    public String verseLowerCase;

    @Index
    public String quoteTextLowerCase;

    /**
     * Filled only in setProperty, unlike the other four search fields, which are derived from DTO
     * text.
     */
    @Index
    public String notesLowerCase;

    /**
     * Every field starts non-null, so a fresh row has notes equal to "" and is left out by
     * getAll's isNotEmpty("notes") filter.
     */
    public DayDB() {
        super();
        id = 0;
        month = 0;
        day = 0;
        quoteAuthor = "";
        quoteText = "";
        verseLinkMore = "";
        verseFull = "";
        title = "";
        verse = "";
        verseLink = "";
        inBible = "";
        inLife = "";
        isNeedUpdate = false;
        book = 0;
        inBibleLowerCase = "";
        inLifeLowerCase = "";
        verseLowerCase = "";
        quoteTextLowerCase = "";
        notesLowerCase = "";
        notes = "";
        favorite = false;
    }

    /**
     * Builds unmanaged copies first and inserts them all in one transaction, so a failure leaves
     * none of the list stored. No existing row is looked up here, so use update for days that may
     * already be present.
     */
    public void addNew(List<DayDto.Data.Day> items) {
        List<DayDB> dbDays = new ArrayList<>();

        for (DayDto.Data.Day item : items) {

            DayDB day = new DayDB();
            day.id = item.id;
            day.day = item.day;
            day.month = item.month;
            day.inBible = item.inBible;
            day.inLife = item.inLife;
            day.quoteAuthor = item.quoteAuthor;
            day.quoteText = item.quoteText;
            day.title = item.title;
            day.verse = item.verse;
            day.verseFull = item.verseFull;
            day.verseLink = item.verseLink;
            day.verseLinkMore = item.verseLinkMore;
            day.book = item.book;
            // Lowercased once at write time so that searches compare against these fields without
            // converting case per query.
            day.inBibleLowerCase = item.inBible.toLowerCase();
            day.inLifeLowerCase = item.inLife.toLowerCase();
            day.verseLowerCase = item.verse.toLowerCase();
            day.quoteTextLowerCase = item.quoteText.toLowerCase();

            dbDays.add(day);

        }

        RealmModel.realm.beginTransaction();
        RealmModel.realm.insert(dbDays);
        RealmModel.realm.commitTransaction();
    }

    public void update(DayDto.Data.Day item) {
        // Looks up by id plus book, so the same id under two books gives two separate rows.
        DayDB day = getOneByID(item.id, item.book);

        if (day != null) {
            update(day, item);
        } else {
            addNew(item);
        }
    }

    public DayDB getOneByID(Integer dayID, Integer book) {
        return RealmModel.realm.where(DayDB.class)
                .equalTo("id", dayID).and()
                .equalTo("book", book)
                .findFirst();
     }

    /**
     * Scoped to the book currently selected in CommonModel; returns null when that day and month
     * has no row for it.
     */
    public DayDB getOneBy(Integer day, Integer month) {
        return RealmModel.realm.where(DayDB.class)
                .equalTo("day", day).and()
                .equalTo("month", month).and()
                .equalTo("book", CommonModel.shared().getBookSelectedID())
                .findFirst();
    }

    /**
     * Filters are chained with and, each added only when asked for. For example, search "Love"
     * with isFavorite true becomes book = selected AND (any of five lowercase fields like
     * "*love*") AND favorite = true.
     */
    public RealmResults<DayDB> getAll(boolean isFavorite, String search, boolean isNotes, boolean allBooks) {

        RealmQuery<DayDB> query = RealmModel.realm.where(DayDB.class);

        if (!allBooks) {
            query = query.and().equalTo("book", CommonModel.shared().getBookSelectedID());
        }

        // A null or empty search adds no text filter, so only the book, favorite and notes
        // conditions apply.
        if (search != null && !search.isEmpty()) {

            String searchText = search.toLowerCase();
            // The group keeps the five ors together, so the book and favorite conditions still
            // apply to every match.
            query = query.and().beginGroup().like("inBibleLowerCase", "*" + searchText + "*").or()
                    .like("inLifeLowerCase", "*" + searchText + "*").or()
                    .like("verseLowerCase", "*" + searchText + "*").or()
                    .like("quoteTextLowerCase", "*" + searchText + "*").or()
                    .like("notesLowerCase", "*" + searchText + "*").endGroup();
        }

        if (isFavorite) {
            query = query.and().equalTo("favorite", true);

        }

        if (isNotes) {
            query = query.and().isNotEmpty("notes");
        }

        // Results come back ordered by id ascending, whatever order the rows were stored in.
        return query.findAll().sort("id", Sort.ASCENDING);

    }

    /**
     * Single-row counterpart of the public addNew, used by update when no stored row matches;
     * copyToRealm stores the unmanaged object.
     */
    private void addNew(DayDto.Data.Day item) {

        DayDB day = new DayDB();
        day.id = item.id;
        day.day = item.day;
        day.month = item.month;
        day.inBible = item.inBible;
        day.inLife = item.inLife;
        day.quoteAuthor = item.quoteAuthor;
        day.quoteText = item.quoteText;
        day.title = item.title;
        day.verse = item.verse;
        day.verseFull = item.verseFull;
        day.verseLink = item.verseLink;
        day.verseLinkMore = item.verseLinkMore;
        day.book = item.book;

        day.inBibleLowerCase = item.inBible.toLowerCase();
        day.inLifeLowerCase = item.inLife.toLowerCase();
        day.verseLowerCase = item.verse.toLowerCase();
        day.quoteTextLowerCase = item.quoteText.toLowerCase();

        RealmModel.realm.beginTransaction();
        RealmModel.realm.copyToRealm(day);
        RealmModel.realm.commitTransaction();

    }

    /**
     * The day passed in is managed, so every field write has to run between beginTransaction and
     * commitTransaction.
     */
    private void update(DayDB day, DayDto.Data.Day item) {

        // Notes, notesLowerCase and favorite are not assigned here, so the user's edits survive a
        // refresh from the server.
        RealmModel.realm.beginTransaction();

        day.id = item.id;
        day.day = item.day;
        day.month = item.month;
        day.inBible = item.inBible;
        day.inLife = item.inLife;
        day.quoteAuthor = item.quoteAuthor;
        day.quoteText = item.quoteText;
        day.title = item.title;
        day.verse = item.verse;
        day.verseFull = item.verseFull;
        day.verseLink = item.verseLink;
        day.verseLinkMore = item.verseLinkMore;
        day.book = item.book;

        // Recomputed in the same transaction as the texts, so the search fields never lag behind
        // them.
        day.inBibleLowerCase = item.inBible.toLowerCase();

        day.inLifeLowerCase = item.inLife.toLowerCase();
        day.verseLowerCase = item.verse.toLowerCase();
        day.quoteTextLowerCase = item.quoteText.toLowerCase();

        RealmModel.realm.commitTransaction();

    }

    private RealmResults<DayDB> get(Integer book) {
        return RealmModel.realm.where(DayDB.class).and().equalTo("book", book).findAll();
    }

    /**
     * Removes every row of the given book in one transaction; rows of other books stay.
     */
    public void clear(Integer book) {

        RealmResults<DayDB> days = get(book);

        RealmModel.realm.beginTransaction();
        days.deleteAllFromRealm();
        RealmModel.realm.commitTransaction();
    }

    /**
     * Meant to be called on a managed DayDB, since it opens a write transaction around its own
     * field writes. The value must be a String for notes and a Boolean for favorite.
     */
    public void setProperty(Properties property, Object value) {

        RealmModel.realm.beginTransaction();

        switch (property) {

            case notes:
                // A null value here makes the toLowerCase on the next line throw with the
                // transaction already open.
                notes = (String) value;
                // Kept in step with notes so that getAll's notes search matches the new text.
                notesLowerCase = notes.toLowerCase();
                break;
            case favorite:
                favorite = (Boolean) value;
                break;

        }

        RealmModel.realm.commitTransaction();

    }

    public Integer getId() { return id; }
    public String getTitle() { return title; }
    public String getVerse() { return verse; }
    public String getVerseLink() { return verseLink; }
    public String getVerseLinkMore() { return verseLinkMore; }
    public String getQuoteText() { return quoteText; }
    public String getQuoteAuthor() { return quoteAuthor; }
    public String getInBible() { return inBible; }
    public String getInLife() { return inLife; }
    public boolean getFavorite() { return favorite; }
    public String getNotes() { return notes; }
    public Integer getDay() { return day; }
    public Integer getMonth() { return month; }
    public Integer getBook() { return book; }

    /**
     * Names the only two fields setProperty can change; any other value would need a new case in
     * its switch.
     */
    public enum Properties {
        notes,
        favorite
    }

}
