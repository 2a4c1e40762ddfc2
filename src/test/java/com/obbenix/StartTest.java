/*
 * Checks that launching the app shows BooksVC in the content container, creates the static player
 * and marks a first run. It also checks the seeded Realm data for books 1 and 2: exactly 366 DayDB
 * rows each, and a BibleDB row of the same book for every title the first day names.
 */
package com.obbenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.obbenix.Activities.MainActivity;
import com.obbenix.Models.CommonModel;
import com.obbenix.Realm.BibleDB;
import com.obbenix.Realm.DayDB;
import com.obbenix.Realm.RealmModel;
import com.obbenix.Screens.BooksVC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsTheBooksScreenWithThePlayerAndTheContent() {
        MainActivity main = Phone.start();

        Fragment content = main.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(content instanceof BooksVC);
        assertNotNull(MainActivity.player);
        // The first-run flag is still set right after the very first start.
        assertTrue(CommonModel.shared().getIsFirstRun());
        for (int book = 1; book <= 2; book++) {
            assertEquals(366, RealmModel.realm.where(DayDB.class).equalTo("book", book).findAll().size());
            DayDB day = RealmModel.realm.where(DayDB.class).equalTo("book", book).findFirst();
            // verseFull holds passage titles separated by semicolons; the title is the failure
            // message, naming the one without a matching passage.
            for (String title : day.verseFull.split(";")) {
                BibleDB passage = RealmModel.realm.where(BibleDB.class)
                        .equalTo("title", title).and().equalTo("book", book).findFirst();
                assertNotNull(title, passage);
            }
        }
    }
}
