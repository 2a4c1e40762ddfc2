/*
 * Robolectric tests that open a book from the Books screen and check the Day screen and each
 * screen its menu opens. Each test gets a fresh MainActivity from Phone.start() and an empty list
 * of logged analytics events. Expected values are read from the Realm DayDB rows through day(book,
 * offset), counted from today's row. Every action helper ends with run(), which steps the main
 * looper by its clock, because the pages' endless animations keep idle() from ever returning.
 * Static helpers share the static main field, so setUp must run before any of them.
 */
package com.obbenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.slider.Slider;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obbenix.Activities.MainActivity;
import com.obbenix.Models.CommonModel;
import com.obbenix.Models.SettingsModel;
import com.obbenix.MyApplication;
import com.obbenix.Realm.BibleDB;
import com.obbenix.Realm.DayDB;
import com.obbenix.Realm.RealmModel;
import com.obbenix.Screens.Background.BackgroundPageContentVC;
import com.obbenix.Screens.Background.BackgroundVC;
import com.obbenix.Screens.BibleVC;
import com.obbenix.Screens.BooksVC;
import com.obbenix.Screens.CalendarVC;
import com.obbenix.Screens.Day.DayVC;
import com.obbenix.Screens.FavoriteVC;
import com.obbenix.Screens.NoteVC;
import com.obbenix.Screens.NotesVC;
import com.obbenix.Screens.SearchVC;
import com.obbenix.Screens.Topics.TopicsVC;
import com.obbenix.Services.PlayerService;
import com.obbenix.Utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

/** Issue 4: reading a book, the Day screen and the screens it opens, from the Books screen on. */
@RunWith(RobolectricTestRunner.class)
public class DayTest {

    /**
     * Static so the static helpers can reach it; replaced in setUp before each test.
     */
    static MainActivity main;

    @Before
    public void setUp() {
        main = Phone.start();
        // Cleared so logged() sees only this test's events.
        FirebaseAnalytics.getInstance(main).events.clear();
    }

    @Test
    public void dayPageShowsTheReadingInTheSettingsFontAndBackground() {
        // The font size is set to 30 on the settings screen before the book is opened, so the Day
        // page is laid out with it.
        tap(main.findViewById(R.id.bottom_navigation_menu));
        tap(main.findViewById(R.id.settingsButton));
        ((Slider) main.findViewById(R.id.fontSizeSlider)).setValue(30);
        tap(main.findViewById(R.id.bottom_navigation_books));
        openToday(1);
        DayDB today = day(1, 0);
        View page = page(0);
        assertEquals(Utils.shared().humanDate(today), text(page, R.id.dateLabel));
        assertEquals(today.title, text(page, R.id.titleLabel));
        assertEquals(today.verse, text(page, R.id.verseTextView));
        assertEquals(today.verseLink, text(page, R.id.verseLinkLabel));
        assertEquals(today.verseLinkMore, text(page, R.id.verseMoreLabel));
        assertEquals(today.quoteText, text(page, R.id.quoteTextView));
        assertEquals(today.quoteAuthor, text(page, R.id.authorLabel));
        // The '@' marks in the stored text are dropped on screen. The single ForegroundColorSpan
        // below shows the marked part as one coloured run.
        assertEquals(today.inBible.replace("@", ""), text(page, R.id.inBibleTextView));
        assertEquals(today.inLife.replace("@", ""), text(page, R.id.inLifeTextView));
        Spanned inBible = (Spanned) ((TextView) page.findViewById(R.id.inBibleTextView)).getText();
        assertEquals(1, inBible.getSpans(0, inBible.length(), ForegroundColorSpan.class).length);
        assertEquals(R.mipmap.book1_thumb, resId(page, R.id.bookThumImageView));
        assertEquals((int) SettingsModel.shared().getThemeBG(), resId(page, R.id.themeBGImageView));
        // Without the nice font the text is drawn 4 sp under the chosen size (Utils.initFont).
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 26, main.getResources().getDisplayMetrics()),
                ((TextView) page.findViewById(R.id.titleLabel)).getTextSize(), 0.01);
        // Only today's page shows the current-day marker.
        assertEquals(View.VISIBLE, page.findViewById(R.id.currentDayView).getVisibility());
        // A neighbour page that exists: the next one unless today's id is 366 or more, then the
        // previous one.
        View other = page(today.id < 366 ? 1 : -1);
        assertEquals(View.GONE, other.findViewById(R.id.currentDayView).getVisibility());
    }

    @Test
    public void heartTogglesTheFavouriteAndFavoritesListsAndOpensIt() {
        openToday(1);
        DayDB today = day(1, 0);
        // The favourites list starts empty, with its empty view shown.
        shadowOf(main).clickMenuItem(R.id.favorite);
        run(500);
        assertTrue(screen() instanceof FavoriteVC);
        assertEquals(main.getString(R.string.favorite_title), text(main.getWindow().getDecorView(), R.id.titleTextView));
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptyView).getVisibility());
        back();

        // Tapping the heart writes today.favorite at once; the test reads the same Realm object to
        // see it.
        tap(page(0).findViewById(R.id.favoriteImageView));
        assertTrue(today.favorite);
        assertEquals(main.getString(R.string.favorite_add), ShadowToast.getTextOfLatestToast());
        // Moves off today, so opening the list row must bring the pager back to today's date.
        swipe(today.id < 366 ? 1 : -1);
        shadowOf(main).clickMenuItem(R.id.favorite);
        run(500);
        ListView list = main.findViewById(R.id.tableView);
        assertEquals(1, list.getCount());
        assertEquals(View.GONE, main.findViewById(R.id.emptyView).getVisibility());
        View row = list.getChildAt(0);
        assertEquals(today.title, text(row, R.id.titleLabel));
        assertEquals(Utils.shared().humanDate(today), text(row, R.id.dateLabel));
        assertEquals(today.verse, text(row, R.id.verseTextView));
        clickRow(list, 0);
        assertShows(today);

        // A second tap clears the flag, and the list is then empty again.
        tap(page(0).findViewById(R.id.favoriteImageView));
        assertFalse(today.favorite);
        assertEquals(main.getString(R.string.favorite_remove), ShadowToast.getTextOfLatestToast());
        shadowOf(main).clickMenuItem(R.id.favorite);
        run(500);
        assertEquals(0, ((ListView) main.findViewById(R.id.tableView)).getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void noteIsStoredAsTypedRemovedSharedAndListedInNotes() {
        openToday(1);
        DayDB today = day(1, 0);
        tap(page(0).findViewById(R.id.writeView));
        assertTrue(screen() instanceof NoteVC);
        TextView note = main.findViewById(R.id.messageTextView);
        View remove = main.findViewById(R.id.removeImageView);
        assertEquals(View.GONE, remove.getVisibility());
        // Typing is stored at once: today.notes changes without a save, and the remove button
        // appears as soon as the text is not empty.
        note.setText("Позвонить маме");
        assertEquals("Позвонить маме", today.notes);
        assertEquals(View.VISIBLE, remove.getVisibility());

        shadowOf(main).clickMenuItem(R.id.share);
        String shared = sharedText();
        // The shared text carries the day's title in upper case along with the note.
        assertTrue(shared, shared.contains(today.title.toUpperCase()) && shared.contains("Позвонить маме"));

        // Checked before the tap, so the event found after it is the one the tap logged.
        assertFalse(logged("w_note_tap_remove"));
        tap(remove);
        assertTrue(logged("w_note_tap_remove"));
        assertEquals("", today.notes);
        assertEquals("", note.getText().toString());
        assertEquals(View.GONE, remove.getVisibility());

        // The new text is kept on leaving. After moving to another day, the notes list must show
        // it and bring back today's page when its row is clicked.
        note.setText("Благодарить");
        back();
        swipe(today.id < 366 ? 1 : -1);
        shadowOf(main).clickMenuItem(R.id.notes);
        run(500);
        assertTrue(screen() instanceof NotesVC);
        assertEquals(main.getString(R.string.notes_title), text(main.getWindow().getDecorView(), R.id.titleTextView));
        ListView list = main.findViewById(R.id.tableView);
        assertEquals(1, list.getCount());
        assertEquals("Благодарить", text(list.getChildAt(0), R.id.verseTextView));
        clickRow(list, 0);
        assertShows(today);
    }

    @Test
    public void verseOpensTheBookBiblePassagesOfTheDay() {
        openToday(2);
        DayDB today = day(2, 0);
        assertFalse(logged("w_day_tap_open_bible"));
        tap(page(0).findViewById(R.id.verseMoreLabel));
        assertTrue(screen() instanceof BibleVC);
        assertTrue(logged("w_day_tap_open_bible") && logged("w_day_tap_open_bible_for_book_2"));
        assertEquals(today.verseLinkMore, text(main.getWindow().getDecorView(), R.id.titleTextView));
        String passages = text(main.getWindow().getDecorView(), R.id.messageTextView);
        // verseFull lists passage titles separated by ';'. Each is looked up in book 2's Bible
        // rows, and its content, without '@' and trimmed, must appear on the Bible screen.
        for (String title : today.verseFull.split(";")) {
            BibleDB bible = RealmModel.realm.where(BibleDB.class).equalTo("title", title).and().equalTo("book", 2).findFirst();
            assertTrue(title, passages.contains(bible.content.replace("@", "").trim()));
        }
    }

    @Test
    public void shareAsksFirstThenSendsTheDayText() {
        openToday(1);
        DayDB today = day(1, 0);
        tap(page(0).findViewById(R.id.shareView));
        // Declining the confirmation must start no activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run(500);
        assertNull(shadowOf(main).getNextStartedActivity());

        tap(page(0).findViewById(R.id.shareView));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.agree_for_share), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(500);
        String shared = sharedText();
        // Every part of the day, with '@' marks removed, must be in the shared text.
        for (String part : new String[]{Utils.shared().humanDate(today), today.title.toUpperCase(), today.verse,
                today.quoteText, today.inBible.replace("@", ""), today.inLife.replace("@", "")}) {
            assertTrue(part, shared.contains(part));
        }
    }

    @Test
    public void calendarWheelSelectsTheDayShownOnReturn() {
        openToday(1);
        DayDB today = day(1, 0);
        shadowOf(main).clickMenuItem(R.id.calendar);
        run(500);
        assertTrue(screen() instanceof CalendarVC);
        NumberPicker wheel = main.findViewById(R.id.pickerView);
        // Max 365 means 366 positions, 0 to 365. Position n holds id n + 1: with today's id 100,
        // the first label is day(1, -99), which is id 1, and the value is 99.
        assertEquals(365, wheel.getMaxValue());
        assertEquals(Utils.shared().humanDate(day(1, 1 - today.id)), wheel.getDisplayedValues()[0]);
        assertEquals(today.id - 1, wheel.getValue());

        int step = today.id < 366 ? 1 : -1;
        // A touch near the bottom of the wheel steps to the next day, near the top to the previous
        // one, mirroring the page choice in other tests.
        float y = step > 0 ? wheel.getHeight() * 0.9f : wheel.getHeight() * 0.1f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, y, 0));
        // The wheel scrolls as it is drawn, and nothing draws the screen here but the test.
        View screen = main.getWindow().getDecorView();
        // Thirty frames of 16 ms, each drawn into an offscreen bitmap, are enough for the wheel to
        // settle on its new value.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            screen.draw(canvas);
            run(16);
        }
        DayDB turned = day(1, step);
        // The wheel writes its choice into CommonModel, and going back must show that day.
        assertEquals(turned.id, CommonModel.shared().getDaySelectedID());
        back();
        assertShows(turned);
    }

    @Test
    public void searchFindsTextsAndNotesOfTheBookAndKeepsTheQueryPerBook() {
        openToday(1);
        DayDB today = day(1, 0);
        // A note is typed first so the search can find text that exists only in notes.
        tap(page(0).findViewById(R.id.writeView));
        ((TextView) main.findViewById(R.id.messageTextView)).setText("Позвонить маме");
        back();

        shadowOf(main).clickMenuItem(R.id.search);
        run(500);
        assertTrue(screen() instanceof SearchVC);
        ListView list = main.findViewById(R.id.tableView);
        // An empty query lists nothing, and a query with no match behaves the same.
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptyView).getVisibility());
        search("нет такого текста");
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptyView).getVisibility());
        // The upper-case query finds the lower-case note, so matching ignores case.
        search("МАМЕ");
        assertEquals(1, list.getCount());
        assertEquals(today.title, text(list.getChildAt(0), R.id.titleLabel));
        // The target is id 100 (offset 100 - today.id), or id 1 when today is 100. "МЫСЛЬ " with
        // that id must match exactly one row, which opens that day.
        DayDB target = day(1, today.id == 100 ? 1 - today.id : 100 - today.id);
        search("МЫСЛЬ " + target.id);
        assertEquals(View.GONE, main.findViewById(R.id.emptyView).getVisibility());
        assertEquals(1, list.getCount());
        clickRow(list, 0);
        assertShows(target);

        shadowOf(main).clickMenuItem(R.id.search);
        run(500);
        // Reopening search in the same book restores the last query; in book 2 the box starts
        // empty.
        assertEquals("МЫСЛЬ " + target.id, ((SearchView) main.findViewById(R.id.searchView)).getQuery().toString());
        back();
        back();
        open(2);
        shadowOf(main).clickMenuItem(R.id.search);
        run(500);
        assertEquals("", ((SearchView) main.findViewById(R.id.searchView)).getQuery().toString());
    }

    @Test
    public void topicsListTheBook1SectionsAndDaysAndBook2HasNone() {
        openToday(1);
        shadowOf(main).clickMenuItem(R.id.topics);
        run(500);
        assertTrue(screen() instanceof TopicsVC);
        assertEquals(main.getString(R.string.topics_title), text(main.getWindow().getDecorView(), R.id.titleTextView));
        ListView list = main.findViewById(R.id.tableView);
        // Book 1 has ten topics. The second one lists three days, and the second of those is day
        // 15, which opens the day with id 15.
        assertEquals(10, list.getCount());
        assertEquals("Вера", text(list.getChildAt(0), R.id.titleTextView));
        View row = list.getChildAt(1);
        assertEquals("Доверие", text(row, R.id.titleTextView));
        RecyclerView days = row.findViewById(R.id.listView);
        assertEquals(3, days.getAdapter().getItemCount());
        View cell = days.getChildAt(1);
        assertEquals("15", text(cell, R.id.dayLabel));
        tap(cell.findViewById(R.id.containerView));
        assertTrue(screen() instanceof DayVC);
        assertShows(day(1, 15 - day(1, 0).id));

        back();
        open(2);
        shadowOf(main).clickMenuItem(R.id.topics);
        run(500);
        // Book 2 has no topics, so the menu item keeps the Day screen and shows a toast.
        assertTrue(screen() instanceof DayVC);
        assertEquals(main.getString(R.string.no_topics_for_book_2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coachMarksShowOnceOneAfterTheOtherOverDarkenedBars() {
        // The book is opened without dismissCoachMarks, so the first mark stays up.
        tap(main.findViewById(R.id.book1OpenButton));
        View mark1 = shown(main.getWindow().getDecorView(), R.id.containerView);
        assertNotNull(mark1);
        assertDarkBars(true);
        // While a mark is shown, tapping the Books tab must not leave the Day screen.
        tap(main.findViewById(R.id.bottom_navigation_books));
        assertTrue(screen() instanceof DayVC);

        // Tapping a mark replaces it with a different mark view. After the second mark nothing is
        // shown and the bars are back to full transparency.
        tap(mark1);
        View mark2 = shown(main.getWindow().getDecorView(), R.id.containerView);
        assertNotNull(mark2);
        assertTrue(mark1 != mark2);
        assertDarkBars(true);
        tap(mark2);
        assertNull(shown(main.getWindow().getDecorView(), R.id.containerView));
        assertDarkBars(false);

        back();
        // Marks are shown only once: opening the book again shows none.
        tap(main.findViewById(R.id.book1OpenButton));
        assertNull(shown(main.getWindow().getDecorView(), R.id.containerView));
    }

    @Test
    public void markedTextKeepsDollarsAndBackslashes() {
        // The input holds $1 and \0, which a Java regex replacement string would read as a group
        // reference and an escape; the output must keep them as typed. Any six-digit colour is
        // turned into #ffffff first, so the test does not depend on the colour.
        assertEquals("Цена: <font color=\"#ffffff\">$1 и \\0</font>", Utils.shared().prepareContent("Цена: @$1 и \\0@")
                .replaceAll("#[0-9a-f]{6}", "#ffffff"));
    }

    @Test
    public void dayScreenOpensBeforeThePlayerIsConnected() {
        // The player is removed while the Day screen opens and put back at the end. The player row
        // stays hidden, and the page must still be built.
        PlayerService player = MainActivity.player;
        MainActivity.player = null;
        open(1);
        assertTrue(screen() instanceof DayVC);
        assertEquals(View.GONE, ((View) main.findViewById(R.id.closeImageView).getParent()).getVisibility());
        assertNotNull(page(0));
        MainActivity.player = player;
    }

    @Test
    public void screensRestoredAfterTheAppEndedGoToBooksAndAnEmptyCalendarOpens() {
        // Each of these screens is put in place directly, without the app's start-up. Every one
        // must hand over to Books.
        Fragment[] restored = {new NoteVC(), new BibleVC(), new CalendarVC(), new BackgroundVC(),
                BackgroundPageContentVC.newInstance(SettingsModel.shared().getThemeBG())};
        for (Fragment screen : restored) {
            MyApplication.forDetectAppTerminated = null;  // as in a process the phone started anew
            main.getSupportFragmentManager().beginTransaction().replace(R.id.content, screen).commitNow();
            run(500);
            assertTrue(screen() instanceof BooksVC);
        }

        // With every DayDB row deleted, the calendar must still open and stay open.
        RealmModel.realm.beginTransaction();
        RealmModel.realm.where(DayDB.class).findAll().deleteAllFromRealm();
        RealmModel.realm.commitTransaction();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content, new CalendarVC()).commitNow();
        run(500);
        assertTrue(screen() instanceof CalendarVC);
    }

    @Test
    public void leavingTheAppWithADayOpenStopsThePlayer() {
        openToday(1);
        // The player must be gone after the app is left with a day open.
        Phone.leave(main);
        run(500);
        assertNull(MainActivity.player);
    }

    // ---- helpers ----

    /** Runs the main looper for ms of its clock one task at a time: the pages' endless animations never let idle() end. */
    static void run(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        long next;
        while ((next = looper.getNextScheduledTaskTime().toMillis()) != 0 && next <= end) looper.runOneTask();
        // Moves the clock the rest of the way, so the full ms always pass even when the queue
        // empties early.
        if (SystemClock.uptimeMillis() < end) ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
    }

    static void tap(View view) {
        // performClick() returns true only when a click listener ran, so a tap on a view with no
        // handler fails here.
        assertTrue(view.performClick());
        run(500);
    }

    static void back() {
        main.onBackPressed();
        // A longer wait than a tap, leaving time for the screen change to finish.
        run(1000);
    }

    /** Opens a book by its open button on Books and taps the first-visit coach marks away, as a user does. */
    static void open(int book) {
        // Any book number other than 1 opens book 2.
        tap(main.findViewById(book == 1 ? R.id.book1OpenButton : R.id.book2OpenButton));
        dismissCoachMarks();
    }

    /** Opens a book and jumps to today's entry with the menu's current-day item. */
    static void openToday(int book) {
        open(book);
        shadowOf(main).clickMenuItem(R.id.currentDay);
        run(500);
    }

    static void dismissCoachMarks() {
        View mark;
        while ((mark = shown(main.getWindow().getDecorView(), R.id.containerView)) != null) tap(mark);
    }

    static Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The pager's page at offset from the current one. */
    static View page(int offset) {
        DayVC day = (DayVC) screen();
        ViewPager pager = day.getView().findViewById(R.id.viewPager);
        // Pages are found by the tag FragmentPagerAdapter gives them, "android:switcher:<pager
        // id>:<position>". A page the adapter has not created returns null here and fails with
        // NullPointerException.
        return day.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + (pager.getCurrentItem() + offset)).getView();
    }

    static void assertShows(DayDB day) {
        assertTrue(screen() instanceof DayVC);
        assertEquals(Utils.shared().humanDate(day), text(page(0), R.id.dateLabel));
    }

    /** A finger drag across the pager: to the next day for step 1, to the previous one for -1. */
    static void swipe(int step) {
        View pager = ((DayVC) screen()).getView().findViewById(R.id.viewPager);
        // Step 1 drags from 90% to 10% of the width, step -1 the other way, across the vertical
        // middle.
        float from = pager.getWidth() * (step > 0 ? 0.9f : 0.1f), to = pager.getWidth() - from, y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        // Ten moves 20 ms apart, then the release at 220 ms. A drag spread over time reads as a
        // swipe to the pager, not a tap.
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, to, y, 0));
        run(1000);
    }

    /** The day of book at offset (in days) from today's entry. */
    static DayDB day(int book, int offset) {
        // Today's row is found by day and month, then the wanted row by today's id plus offset.
        // For example, offset -1 gives the previous id. A missing row gives null.
        LocalDate now = LocalDate.now();
        DayDB today = RealmModel.realm.where(DayDB.class).equalTo("book", book).and().equalTo("day", now.getDayOfMonth())
                .and().equalTo("month", now.getMonthValue()).findFirst();
        return RealmModel.realm.where(DayDB.class).equalTo("book", book).and().equalTo("id", today.id + offset).findFirst();
    }

    static void search(String query) {
        ((SearchView) main.findViewById(R.id.searchView)).setQuery(query, false);
        run(600);
    }

    static void clickRow(ListView list, int position) {
        // Uses the row's on-screen child view, so only rows currently laid out can be clicked this
        // way.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        run(1000);
    }

    static String sharedText() {
        // Takes the next started activity off the queue, so one share can be read only once. It
        // must be a chooser wrapping an ACTION_SEND intent.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    static boolean logged(String event) {
        // The logged events are pairs whose first element is the event name.
        return FirebaseAnalytics.getInstance(main).events.stream().anyMatch(e -> e.first.equals(event));
    }

    static void assertDarkBars(boolean dark) {
        // Both cover views must be fully opaque when dark and fully transparent otherwise, within
        // 0.01.
        assertEquals(dark ? 1f : 0f, main.findViewById(R.id.headCoverView).getAlpha(), 0.01);
        assertEquals(dark ? 1f : 0f, main.findViewById(R.id.footerCoverView).getAlpha(), 0.01);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int resId(View root, int id) {
        // Compares the resource the image's drawable was created from, which Robolectric's shadow
        // records.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static View shown(View view, int id) {
        // isShown() is false when the view or any ancestor is not visible, so hidden branches are
        // skipped whole.
        if (!view.isShown()) return null;
        // Depth-first, returning the first visible view with this id.
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }
}
