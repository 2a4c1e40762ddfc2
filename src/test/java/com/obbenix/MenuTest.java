/*
 * Drives MainActivity through the bottom tabs, the Menu tab's buttons and the web link screen.
 * After each tap or back press it checks which fragment fills R.id.content, which intents were
 * started, which toasts were shown and which URL the WebView loaded. Every test gets a fresh
 * activity from Phone.start() in setUp. The tap and back helpers run the main looper for one
 * second of its clock after each action, so fragment transactions and posted work finish before
 * the assertions read the screen.
 */
package com.obbenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.obbenix.Activities.MainActivity;
import com.obbenix.Screens.BooksVC;
import com.obbenix.Screens.Day.DayVC;
import com.obbenix.Screens.Feedback.FeedbackVC;
import com.obbenix.Screens.InternetLinkVC;
import com.obbenix.Screens.MenuVC;
import com.obbenix.Screens.Premium.PremiumVC;
import com.obbenix.Screens.SettingsVC;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: the bottom tabs, the Menu tab's items and the web link screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private MainActivity main;

    /**
     * Runs before each test, so no test sees another's fragments or back stack.
     */
    @Before
    public void setUp() {
        // The phone's "animator duration scale: off": the day pages pulse forever otherwise.
        ValueAnimator.setDurationScale(0);
        main = Phone.start();
    }

    /**
     * The fragment in the content container; tests check its type to know which screen is up.
     */
    private Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * performClick runs the listener at once, but the fragment transaction it commits only runs
     * when the looper moves, so the screen is read after Phone.idle(1).
     */
    private void tap(View view) {
        view.performClick();
        Phone.idle(1);
    }

    /**
     * Looks the id up in the whole activity, so it must be on a view attached right now, such as a
     * bottom tab or a button of the shown screen.
     */
    private void tap(int id) {
        tap(main.findViewById(id));
    }

    /**
     * Goes through the activity's own back handling, which decides between popping a screen and
     * leaving to the home screen.
     */
    private void back() {
        main.onBackPressed();
        Phone.idle(1);
    }

    @Test
    public void tabsSwitchRootsBackGoesHomeFromARootPopsElsewhereAndCoachMarksBlockTabs() {
        tap(R.id.bottom_navigation_premium);
        assertTrue(screen() instanceof PremiumVC);
        tap(R.id.bottom_navigation_menu);
        assertTrue(screen() instanceof MenuVC);
        tap(R.id.settingsButton);
        assertTrue(screen() instanceof SettingsVC);

        // Settings was pushed over the Menu root, so back pops it and starts no activity.
        back();
        assertTrue(screen() instanceof MenuVC);
        assertNull(shadowOf(main).getNextStartedActivity());
        // Back on a tab root starts the launcher's home intent instead of finishing, so MenuVC is
        // still in place afterwards.
        back();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(screen() instanceof MenuVC);

        // The first open of a book shows two coach marks over darkened bars.
        tap(R.id.bottom_navigation_books);
        assertTrue(screen() instanceof BooksVC);
        tap(R.id.imageBook1Touch);
        assertTrue(screen() instanceof DayVC);
        // Twice: while a coach mark is up, the Menu tab does nothing and DayVC stays. Tapping the
        // container of the day view's last child dismisses the mark, and after the second one the
        // tab works again.
        for (int mark = 0; mark < 2; mark++) {
            tap(R.id.bottom_navigation_menu);
            assertTrue(screen() instanceof DayVC);
            ViewGroup root = (ViewGroup) screen().getView();
            tap(root.getChildAt(root.getChildCount() - 1).findViewById(R.id.containerView));
        }
        tap(R.id.bottom_navigation_menu);
        assertTrue(screen() instanceof MenuVC);
    }

    @Test
    public void menuItemsRateShareFeedbackPagesAndVersion() {
        tap(R.id.bottom_navigation_menu);
        // The label is the localized version word, a space and the version text, here "1.0".
        assertEquals(main.getString(R.string.version) + " 1.0",
                ((TextView) main.findViewById(R.id.versionLabel)).getText().toString());

        tap(R.id.rateButton);
        assertEquals("market://details?id=com.obbenix", shadowOf(main).getNextStartedActivity().getDataString());
        // With activity checking on, Robolectric throws when no activity can take the intent, so
        // the second rate tap exercises the app's fallback toast; it is turned off again for the
        // later intents.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(R.id.rateButton);
        assertEquals(main.getString(R.string.please_try_later), ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // Share wraps a plain-text ACTION_SEND in a chooser titled share_app; the text must carry
        // the site's link.
        tap(R.id.shareButton);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(main.getString(R.string.share_app), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://withgod.studio.example"));

        tap(R.id.feedbackButton);
        assertTrue(screen() instanceof FeedbackVC);
        // Back returns to Menu, so the link buttons below can be found in the activity.
        back();

        // Buttons and URLs pair by index; the last URL ends with the device's language, so "en"
        // gives ".../en".
        int[] buttons = {R.id.userPolicyButton, R.id.policyButton, R.id.wtbButton, R.id.einesapsButton};
        String[] urls = {"https://withgod.studio.example/agreement", "https://withgod.studio.example/policy",
                "https://bookstore.example", "https://www.studio.example/" + java.util.Locale.getDefault().getLanguage()};
        for (int i = 0; i < buttons.length; i++) {
            tap(buttons[i]);
            assertTrue(screen() instanceof InternetLinkVC);
            assertEquals(urls[i], shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());
            back();
            assertTrue(screen() instanceof MenuVC);
        }
    }

    @Test
    public void linkScreenShowsTheBookPageWithTitleAndUpArrowThatGoesBack() {
        // No tab is tapped first: the app opens on Books, which is also where the up arrow later
        // returns.
        tap(R.id.book1InfoButton);
        assertTrue(screen() instanceof InternetLinkVC);
        WebView web = main.findViewById(R.id.webView);
        // The WebView's parent is the view with the content id.
        assertEquals(R.id.content, ((View) web.getParent()).getId());
        assertEquals("https://bookstore.example/p1147948933-bogom-kazhdyj-den.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(main.getString(R.string.internet_link_title),
                ((TextView) main.findViewById(R.id.titleTextView)).getText().toString());
        ActionBar bar = main.getSupportActionBar();
        // The up arrow is on only while the link screen is shown.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Stands for a tap on the toolbar's up arrow; it leaves the link screen for Books and
        // turns the arrow off again.
        shadowOf(main).clickMenuItem(android.R.id.home);
        Phone.idle(1);
        assertTrue(screen() instanceof BooksVC);
        assertFalse((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }
}
