package com.obbenix.Realm;

import com.obbenix.Models.CommonModel;
import com.obbenix.ServerAPI.Dto.DayDto;

import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.Index;
import io.realm.com_obbenix_Realm_DayDBRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.ArrayList;
import java.util.List;

public class DayDB extends RealmObject implements com_obbenix_Realm_DayDBRealmProxyInterface {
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

    @Index
    public String notesLowerCase;

    public DayDB() {
        super();
        // A managed proxy must get its object context before the setters below run, so that they
        // write to that object.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Text fields default to empty strings, so the lower-case search copies and notes are
        // never null on a new object.
        realmSet$id(0);
        realmSet$month(0);
        realmSet$day(0);
        realmSet$quoteAuthor("");
        realmSet$quoteText("");
        realmSet$verseLinkMore("");
        realmSet$verseFull("");
        realmSet$title("");
        realmSet$verse("");
        realmSet$verseLink("");
        realmSet$inBible("");
        realmSet$inLife("");
        realmSet$isNeedUpdate(false);
        realmSet$book(0);
        realmSet$inBibleLowerCase("");
        realmSet$inLifeLowerCase("");
        realmSet$verseLowerCase("");
        realmSet$quoteTextLowerCase("");
        realmSet$notesLowerCase("");
        realmSet$notes("");
        realmSet$favorite(false);
    }

    /**
     * Builds unmanaged copies of every item, then writes them all in a single transaction. Any
     * item with a null inBible, inLife, verse or quoteText throws before anything is written.
     * notes, notesLowerCase and favorite keep their constructor defaults.
     */
    public void addNew(List<DayDto.Data.Day> color) {
        List<DayDB> dbDays = new ArrayList<>();

        for (DayDto.Data.Day item : color) {

            DayDB day = new DayDB();
            day.realmSet$id(item.id);
            day.realmSet$day(item.day);
            day.realmSet$month(item.month);
            day.realmSet$inBible(item.inBible);
            day.realmSet$inLife(item.inLife);
            day.realmSet$quoteAuthor(item.quoteAuthor);
            day.realmSet$quoteText(item.quoteText);
            day.realmSet$title(item.title);
            day.realmSet$verse(item.verse);
            day.realmSet$verseFull(item.verseFull);
            day.realmSet$verseLink(item.verseLink);
            day.realmSet$verseLinkMore(item.verseLinkMore);
            day.realmSet$book(item.book);
            // The lower-case copies are what getAll searches, so they must be derived here from
            // the same text stored above.
            day.realmSet$inBibleLowerCase(item.inBible.toLowerCase());
            day.realmSet$inLifeLowerCase(item.inLife.toLowerCase());
            day.realmSet$verseLowerCase(item.verse.toLowerCase());
            day.realmSet$quoteTextLowerCase(item.quoteText.toLowerCase());

            dbDays.add(day);

        }

        RealmModel.realm.beginTransaction();
        RealmModel.realm.insert(dbDays);
        RealmModel.realm.commitTransaction();
    }

    /**
     * Rows are keyed by id together with book. An existing row is overwritten in place and a
     * missing one is inserted. Either way, notes and favorite are not touched, so the user's own
     * data survives a content refresh.
     */
    public void update(DayDto.Data.Day item) {
        DayDB day = DayDB.this.getOneByID(item.id, item.book);

        if (day != null) {
            DayDB.this.update(day, item);
        } else {
            DayDB.this.addNew(item);
        }
    }

    /**
     * The same id may exist once per book, so both must match. Returns null when no row matches.
     */
    public DayDB getOneByID(Integer dayID, Integer book) {
        return RealmModel.realm.where(DayDB.class)
                .equalTo("id", dayID).and()
                .equalTo("book", book)
                .findFirst();
     }

    /**
     * Only looks in the book currently selected in CommonModel.
     */
    public DayDB getOneBy(Integer day, Integer month) {
        return RealmModel.realm.where(DayDB.class)
                .equalTo("day", day).and()
                .equalTo("month", month).and()
                .equalTo("book", CommonModel.shared().getBookSelectedID())
                .findFirst();
    }

    /**
     * Each enabled filter is ANDed onto the query. A null or empty search adds no text filter.
     * Results are ordered by id ascending.
     */
    public RealmResults<DayDB> getAll(boolean isFavorite, String search, boolean isNotes, boolean allBooks) {

        RealmQuery<DayDB> query = RealmModel.realm.where(DayDB.class);

        if (!allBooks) {
            query = query.and().equalTo("book", CommonModel.shared().getBookSelectedID());
        }

        // The search text is lower-cased to match the stored lower-case copies. For example,
        // "Grace" becomes the pattern "*grace*" and matches any row whose indexed copy contains
        // "grace".
        if (search != null && !search.isEmpty()) {

            String searchText = search.toLowerCase();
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
            // Selects rows whose notes are not empty. Rows still holding the default "" are left
            // out.
            query = query.and().isNotEmpty("notes");
        }

        return query.findAll().sort("id", Sort.ASCENDING);

    }

    /**
     * Single-item insert used by update. Here copyToRealm stores the unmanaged object built above,
     * and the caller keeps no managed reference to the stored row.
     */
    private void addNew(DayDto.Data.Day item) {

        DayDB day = new DayDB();
        day.realmSet$id(item.id);
        day.realmSet$day(item.day);
        day.realmSet$month(item.month);
        day.realmSet$inBible(item.inBible);
        day.realmSet$inLife(item.inLife);
        day.realmSet$quoteAuthor(item.quoteAuthor);
        day.realmSet$quoteText(item.quoteText);
        day.realmSet$title(item.title);
        day.realmSet$verse(item.verse);
        day.realmSet$verseFull(item.verseFull);
        day.realmSet$verseLink(item.verseLink);
        day.realmSet$verseLinkMore(item.verseLinkMore);
        day.realmSet$book(item.book);

        day.realmSet$inBibleLowerCase(item.inBible.toLowerCase());
        day.realmSet$inLifeLowerCase(item.inLife.toLowerCase());
        day.realmSet$verseLowerCase(item.verse.toLowerCase());
        day.realmSet$quoteTextLowerCase(item.quoteText.toLowerCase());

        RealmModel.realm.beginTransaction();
        RealmModel.realm.copyToRealm(day);
        RealmModel.realm.commitTransaction();

    }

    /**
     * The day passed in is managed, so every setter has to run between beginTransaction and
     * commitTransaction.
     */
    private void update(DayDB day, DayDto.Data.Day item) {

        RealmModel.realm.beginTransaction();

        day.realmSet$id(item.id);
        day.realmSet$day(item.day);
        day.realmSet$month(item.month);
        day.realmSet$inBible(item.inBible);
        day.realmSet$inLife(item.inLife);
        day.realmSet$quoteAuthor(item.quoteAuthor);
        day.realmSet$quoteText(item.quoteText);
        day.realmSet$title(item.title);
        day.realmSet$verse(item.verse);
        day.realmSet$verseFull(item.verseFull);
        day.realmSet$verseLink(item.verseLink);
        day.realmSet$verseLinkMore(item.verseLinkMore);
        day.realmSet$book(item.book);

        // The lower-case copies are refreshed along with the text so that search keeps matching
        // the new content.
        day.realmSet$inBibleLowerCase(item.inBible.toLowerCase());

        day.realmSet$inLifeLowerCase(item.inLife.toLowerCase());
        day.realmSet$verseLowerCase(item.verse.toLowerCase());
        day.realmSet$quoteTextLowerCase(item.quoteText.toLowerCase());

        RealmModel.realm.commitTransaction();

    }

    private RealmResults<DayDB> get(Integer book) {
        return RealmModel.realm.where(DayDB.class).and().equalTo("book", book).findAll();
    }

    public void clear(Integer book) {

        // The rows are queried before the write starts, and all of them are then deleted in one
        // transaction.
        RealmResults<DayDB> days = get(book);

        RealmModel.realm.beginTransaction();
        days.deleteAllFromRealm();
        RealmModel.realm.commitTransaction();
    }

    /**
     * Meant to be called on a managed DayDB, since it opens a write transaction around its own
     * setters. The value must be a String for notes and a Boolean for favorite.
     */
    public void setProperty(Properties property, Object value) {

        RealmModel.realm.beginTransaction();

        switch (property) {

            case notes:
                DayDB.this.realmSet$notes((String) value);
                // notesLowerCase is derived from the stored notes, so notes searches in getAll
                // find the new text.
                DayDB.this.realmSet$notesLowerCase(DayDB.this.realmGet$notes().toLowerCase());
                break;
            case favorite:
                DayDB.this.realmSet$favorite((Boolean) value);
                break;

        }

        RealmModel.realm.commitTransaction();

    }

    @Override
    public Integer realmGet$book() {
        return book;
    }

    @Override
    public Integer realmGet$day() {
        return day;
    }

    @Override
    public boolean realmGet$favorite() {
        return favorite;
    }

    @Override
    public Integer realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$inBible() {
        return inBible;
    }

    @Override
    public String realmGet$inBibleLowerCase() {
        return inBibleLowerCase;
    }

    @Override
    public String realmGet$inLife() {
        return inLife;
    }

    @Override
    public String realmGet$inLifeLowerCase() {
        return inLifeLowerCase;
    }

    @Override
    public boolean realmGet$isNeedUpdate() {
        return isNeedUpdate;
    }

    @Override
    public Integer realmGet$month() {
        return month;
    }

    @Override
    public String realmGet$notes() {
        return notes;
    }

    @Override
    public String realmGet$notesLowerCase() {
        return notesLowerCase;
    }

    @Override
    public String realmGet$quoteAuthor() {
        return quoteAuthor;
    }

    @Override
    public String realmGet$quoteText() {
        return quoteText;
    }

    @Override
    public String realmGet$quoteTextLowerCase() {
        return quoteTextLowerCase;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$verse() {
        return verse;
    }

    @Override
    public String realmGet$verseFull() {
        return verseFull;
    }

    @Override
    public String realmGet$verseLink() {
        return verseLink;
    }

    @Override
    public String realmGet$verseLinkMore() {
        return verseLinkMore;
    }

    @Override
    public String realmGet$verseLowerCase() {
        return verseLowerCase;
    }

    @Override
    public void realmSet$book(Integer book) {
        this.book = book;
    }

    @Override
    public void realmSet$day(Integer day) {
        this.day = day;
    }

    @Override
    public void realmSet$favorite(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    public void realmSet$id(Integer id) {
        this.id = id;
    }

    @Override
    public void realmSet$inBible(String inBible) {
        this.inBible = inBible;
    }

    @Override
    public void realmSet$inBibleLowerCase(String inBibleLowerCase) {
        this.inBibleLowerCase = inBibleLowerCase;
    }

    @Override
    public void realmSet$inLife(String inLife) {
        this.inLife = inLife;
    }

    @Override
    public void realmSet$inLifeLowerCase(String inLifeLowerCase) {
        this.inLifeLowerCase = inLifeLowerCase;
    }

    @Override
    public void realmSet$isNeedUpdate(boolean isNeedUpdate) {
        this.isNeedUpdate = isNeedUpdate;
    }

    @Override
    public void realmSet$month(Integer month) {
        this.month = month;
    }

    @Override
    public void realmSet$notes(String notes) {
        this.notes = notes;
    }

    @Override
    public void realmSet$notesLowerCase(String notesLowerCase) {
        this.notesLowerCase = notesLowerCase;
    }

    @Override
    public void realmSet$quoteAuthor(String quoteAuthor) {
        this.quoteAuthor = quoteAuthor;
    }

    @Override
    public void realmSet$quoteText(String quoteText) {
        this.quoteText = quoteText;
    }

    @Override
    public void realmSet$quoteTextLowerCase(String quoteTextLowerCase) {
        this.quoteTextLowerCase = quoteTextLowerCase;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$verse(String verse) {
        this.verse = verse;
    }

    @Override
    public void realmSet$verseFull(String verseFull) {
        this.verseFull = verseFull;
    }

    @Override
    public void realmSet$verseLink(String verseLink) {
        this.verseLink = verseLink;
    }

    @Override
    public void realmSet$verseLinkMore(String verseLinkMore) {
        this.verseLinkMore = verseLinkMore;
    }

    @Override
    public void realmSet$verseLowerCase(String verseLowerCase) {
        this.verseLowerCase = verseLowerCase;
    }

    public Integer getId() { return realmGet$id(); }
    public String getTitle() { return realmGet$title(); }
    public String getVerse() { return realmGet$verse(); }
    public String getVerseLink() { return realmGet$verseLink(); }
    public String getVerseLinkMore() { return realmGet$verseLinkMore(); }
    public String getQuoteText() { return realmGet$quoteText(); }
    public String getQuoteAuthor() { return realmGet$quoteAuthor(); }
    public String getInBible() { return realmGet$inBible(); }
    public String getInLife() { return realmGet$inLife(); }
    public boolean getFavorite() { return realmGet$favorite(); }
    public String getNotes() { return realmGet$notes(); }
    public Integer getDay() { return realmGet$day(); }
    public Integer getMonth() { return realmGet$month(); }
    public Integer getBook() { return realmGet$book(); }

    /**
     * Selects which user-editable field setProperty writes.
     */
    public enum Properties {
        notes,
        favorite
    }

}
