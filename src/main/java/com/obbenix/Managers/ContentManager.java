/*
 * Fills and refreshes the local Bible and day databases from JSON files bundled in the app's
 * assets, all within the constructor. Each asset is read whole into a string, parsed with Gson
 * into a DTO, and its book or day list is handed to BibleModel or DayModel. Which work runs
 * depends on flags kept in CommonModel: a full reload of both books, a one-time load of book 2,
 * and per-file update passes that reset their own flag before reading. getTopics reads a separate
 * topics asset on demand.
 */
package com.obbenix.Managers;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.obbenix.Models.BibleModel;
import com.obbenix.Models.CommonModel;
import com.obbenix.Models.DayModel;
import com.obbenix.MyApplication;
import com.obbenix.ServerAPI.Dto.BibleDto;
import com.obbenix.ServerAPI.Dto.DayDto;
import com.obbenix.ServerAPI.Dto.TopicsDto;

import java.io.IOException;
import java.io.InputStream;

public class ContentManager {

    public ContentManager() {

        // When getIsFirstRun is false, both books are cleared and then reloaded from assets, so
        // only the bundled content remains for books 1 and 2.
        if (!CommonModel.shared().getIsFirstRun()) {

            clear(1);
            clear(2);
            initBible("bible_1");
            initBible("bible_2");
            initDays("book_1");
            initDays("book_2");
        }

        // Adds book 2 once and records that in CommonModel. On a run where the block above also
        // ran, book 2 is cleared and loaded a second time.
        if (!CommonModel.shared().getIsBook2Added())  {
            clear(2);
            initBible("bible_2");
            initDays("book_2");
            CommonModel.shared().setIsBook2Added(true);
        }

        // Update passes run after any reload, so their changes apply on top of the fresh data.
        updateBible();
        updateDays();
        Log.e("~~~", "Content Manager is done");
    }

    /**
     * Returns null if the topics asset cannot be read or parses to nothing.
     */
    public TopicsDto.Data getTopics() {
        String data = getData(MyApplication.context, "topics_book_1");
        if (data == null) return null;
        TopicsDto entity = new Gson().fromJson(data, TopicsDto.class);
        if (entity == null) return null;
        return entity.data;
    }

    private void clear(Integer bookNumber) {
        BibleModel.shared().clear(bookNumber);
        DayModel.shared().clear(bookNumber);
    }

    /**
     * Reads assets/<fileName>.json as UTF-8 and returns null on IOException. The buffer is sized
     * by available() and filled by a single read() call.
     */
    private String getData(Context context, String fileName) {
        String data = null;
        try {
            InputStream is = context.getAssets().open(fileName + ".json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            data = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return data;
    }

    private void initBible(String fileName) {
        String data = getData(MyApplication.context, fileName);
        if (data == null) return;
        BibleDto entity = new Gson().fromJson(data, BibleDto.class);
        if (entity == null) return;
        BibleModel.shared().addNew(entity.data.book);
    }

    private void initDays(String fileName) {
        String data = getData(MyApplication.context, fileName);
        if (data == null) return;
        DayDto entity = new Gson().fromJson(data, DayDto.class);
        if (entity == null) return;
        DayModel.shared().addNew(entity.data.day);
    }

    private void updateBible() {

        // The flag is cleared before the asset is read, so a missing file does not cause a retry
        // on the next launch. A return here also skips the book 2 check below, which leaves that
        // flag set. Only books marked isNeedUpdate reach BibleModel.update.
        if (CommonModel.shared().getIsBible1NeedUpdate()) {
            CommonModel.shared().setIsBible1NeedUpdate(false);
            String data = getData(MyApplication.context, "bible_1");
            if (data == null) return;
            BibleDto entity = new Gson().fromJson(data, BibleDto.class);
            if (entity == null) return;
            for (BibleDto.Data.Book book : entity.data.book) {
                if (book.isNeedUpdate) {
                    BibleModel.shared().update(book);
                }
            }
        }

        if (CommonModel.shared().getIsBible2NeedUpdate()) {
            CommonModel.shared().setIsBible2NeedUpdate(false);
            String data = getData(MyApplication.context, "bible_2");
            if (data == null) return;
            BibleDto entity = new Gson().fromJson(data, BibleDto.class);
            if (entity == null) return;
            for (BibleDto.Data.Book book : entity.data.book) {
                if (book.isNeedUpdate) {
                    BibleModel.shared().update(book);
                }
            }
        }
    }

    private void updateDays() {
        // Days follow the same pattern: the flag is reset first, only days marked isNeedUpdate are
        // updated, and a failed book_1 read returns before book 2 is checked.
        if (CommonModel.shared().getIsBook1NeedUpdate()) {
            CommonModel.shared().setIsBook1NeedUpdate(false);
            String data = getData(MyApplication.context, "book_1");
            if (data == null) return;
            DayDto entity = new Gson().fromJson(data, DayDto.class);
            if (entity == null) return;
            for (DayDto.Data.Day day : entity.data.day) {
                if (day.isNeedUpdate) {
                    DayModel.shared().update(day);
                }
            }
        }

        if (CommonModel.shared().getIsBook2NeedUpdate()) {
            CommonModel.shared().setIsBook2NeedUpdate(false);
            String data = getData(MyApplication.context, "book_2");
            if (data == null) return;
            DayDto entity = new Gson().fromJson(data, DayDto.class);
            if (entity == null) return;
            for (DayDto.Data.Day day : entity.data.day) {
                if (day.isNeedUpdate) {
                    DayModel.shared().update(day);
                }
            }
        }

    }

}
