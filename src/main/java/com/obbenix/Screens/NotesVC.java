package com.obbenix.Screens;

/**
 * Lists the days of the selected book that have a note: FavoriteVC over the notes filter.
 */
public class NotesVC extends FavoriteVC {

    public NotesVC() {
        isNotes = true;
    }
}
