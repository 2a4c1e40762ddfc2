/*
 * Singleton that passes day records through to one DayDB and adds backup support for favorites and
 * notes. exportPrepare turns DayDB query results into plain maps, and importData writes such a
 * backup's favorites and notes back onto existing day records.
 */
package com.obbenix.Models;

import com.obbenix.Realm.DayDB;
import com.obbenix.ServerAPI.Dto.DayDto;
import com.obbenix.ServerAPI.Dto.FavoriteDto;
import com.obbenix.ServerAPI.Dto.ImportDataDto;
import com.obbenix.ServerAPI.Dto.NoteDto;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DayModel {
    private static DayModel instance;

    public static DayModel shared() {
        if (instance == null) {
            instance = new DayModel();
        }
        return instance;
    }

    public DayDB dayDB;

    private DayModel() {
        dayDB = new DayDB();
    }

    public void addNew(List<DayDto.Data.Day> days) {
        dayDB.addNew(days);
    }

    public void update(DayDto.Data.Day day) {
        dayDB.update(day);
    }

    public RealmResults<DayDB> getAll(boolean isFavorites, String filter,
                                      boolean isNotes, boolean allBooks) {
        return dayDB.getAll(isFavorites, filter, isNotes, allBooks);
    }

    public DayDB getOneBy(Integer id) {
        // The lookup is scoped to the currently selected book from CommonModel, so the same id can
        // give a different record after a book switch.
        return dayDB.getOneByID(id, CommonModel.shared().getBookSelectedID());
    }

    public DayDB getOneBy(Integer day, Integer month) {
        return dayDB.getOneBy(day, month);
    }

    public void clear(Integer book) {
        dayDB.clear(book);
    }

    /**
     * Favorite maps come first, then note maps. With 2 favorites and 1 note the list holds 3 maps:
     * two with only id and book, and the last with id, day, month, book, title and note. A day
     * that is both favorite and noted appears in both parts.
     */
    public ArrayList<Map<String, Object>> exportPrepare(boolean saveFavorite, boolean saveNotes) {
        ArrayList<Map<String, Object>> exportData = new ArrayList<>();

        if (saveFavorite) {
            // The last argument true queries across all books, so the export covers every book,
            // not just the selected one.
            RealmResults<DayDB> favorites = shared().getAll(true, null, false, true);
            if (favorites.size() > 0) {
                for (final DayDB favorite: favorites) {
                    Map<String, Object> favItem = new HashMap<String, Object>() {{
                        put("id", favorite.id);
                        put("book", favorite.book);
                    }};
                    exportData.add(favItem);
                }
            }
        }

        if (saveNotes) {
            RealmResults<DayDB> notes = shared().getAll(false, null, true, true);
            if (notes.size() > 0) {
                for (final DayDB note: notes) {
                    Map<String, Object> noteItem = new HashMap<String, Object>() {{
                        put("id", note.id);
                        put("day", note.day);
                        put("month", note.month);
                        put("book", note.book);
                        put("title", note.title);
                        // The key is "note" while the field is notes, so importData reads it back
                        // through NoteDto.note.
                        put("note", note.notes);
                    }};
                    exportData.add(noteItem);
                }
            }
        }

        return exportData;
    }

    /**
     * Expects both lists to be non-null and each id and book pair to find a record, since the
     * result of getOneByID is used directly. Favorites are only set to true and never cleared, and
     * an imported note replaces any existing note on that day.
     */
    public void importData(ImportDataDto backup) {
        for(FavoriteDto favorite: backup.favorites){
            dayDB.getOneByID(favorite.id, favorite.book).setProperty(DayDB.Properties.favorite, true);
        }

        for(NoteDto note: backup.notes){
            dayDB.getOneByID(note.id, note.book).setProperty(DayDB.Properties.notes, note.note);
        }
    }
}
