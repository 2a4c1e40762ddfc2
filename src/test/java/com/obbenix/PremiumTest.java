/*
 * Checks the Premium tab and its buy, gift, rewarded-ad, theme, background and backup flows by
 * tapping through the real screens, against the BackendServer that PremiumScreens starts once per
 * class. What any purchase returns is set through BillingClient.store: pay() makes purchases paid,
 * and the @After resets the store to unpaid so a paid store never reaches the next test. Tests run
 * in name order, so the a0_ test comes before anything else in the process sets billing up. Each
 * test calls start() itself, usually logs in, then checks days of premium left, toasts, dialogs
 * and popup windows found through the window manager.
 */
package com.obbenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;
import androidx.viewpager.widget.ViewPager;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.obbenix.Models.CommonModel;
import com.obbenix.Models.SettingsModel;
import com.obbenix.Realm.DayDB;
import com.obbenix.Realm.RealmModel;
import com.obbenix.Screens.Background.BackgroundVC;
import com.obbenix.Screens.PremiumBuy.PremiumBuyVC;
import com.obbenix.Screens.PremiumGiftUkrainian.PremiumGiftUkrainianVC;
import com.obbenix.Utils.Utils;
import org.junit.FixMethodOrder;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obbenix.Activities.MainActivity;
import com.obbenix.Models.PremiumModel;
import com.obbenix.Screens.Authorization.AuthorizationVC;
import com.obbenix.Screens.Premium.PremiumVC;
import com.obbenix.ServerAPI.Dto.ProfileDto;
import com.obbenix.ServerAPI.Requesters.RegistrationRequester;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

import backend.BackendServer;

/** Issue 7: the Premium tab, buying, gifts, free premium by ad, themes, backgrounds and backup. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PremiumTest extends PremiumScreens {

    @Test
    public void a0_aPaidPurchaseLeftUnfinishedByAnEarlierRunCompletesAtSetup() {
        // Runs first (name order), before the process's first Books sets billing up: the store still holds
        // a paid "month" from a run that ended before the app finished it.
        pay();
        // A separate client, outside the app, buys "month" while pay() is in force, so the store
        // holds a purchased product the app never finished.
        BillingClient store = BillingClient.newBuilder(RuntimeEnvironment.getApplication()).setListener((r, p) -> { }).build();
        store.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(
                QueryProductDetailsParams.Product.newBuilder().setProductId("month").setProductType("inapp").build())).build(),
                (r, list) -> store.launchBillingFlow(null, BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(list.get(0)).build())).build()));
        // Lets the async product query and billing flow callbacks run.
        idle();
        // Back to unpaid, so only the leftover purchase can grant premium when the app sets
        // billing up in start().
        BillingClient.store = p -> null;
        start();
        assertNotNull(until(() -> popup(s(R.string.lay_purchase_title))));
        // A month comes out as 32 days in days()'s count between today and expiry.
        assertEquals(32, days());
    }

    @Test
    public void premiumTabShowsTheOfferAndLoginForAGuestAndTheProfileRowsOnceLoggedIn() {
        // A guest sees the offer and the "not saved yet" text with only the login row; after login
        // the same screen shows the logout and profile rows instead.
        start();
        tab(R.id.bottom_navigation_premium);
        assertEquals(View.GONE, v(R.id.premiumActiveView).getVisibility());
        assertEquals(s(R.string.get_premium), text(R.id.getPremiumFirstLabel));
        assertEquals(s(R.string.your_data_not_saved_yet), text(R.id.cloudToSecondLabel));
        assertTrue(v(R.id.loginView).isShown());
        assertFalse(v(R.id.logoutView).isShown() || v(R.id.profileEditView).isShown());

        login();
        assertTrue(screen() instanceof PremiumVC);
        assertTrue(v(R.id.logoutView).isShown() && v(R.id.profileEditView).isShown());
        assertFalse(v(R.id.loginView).isShown());
    }

    @Test
    public void aGuestsUnpaidPurchaseGivesNothingAndAPaidOneAddsOfflineDaysAndAsksToLogIn() {
        start();
        buyScreen();
        // The week button shows the store's price before the period name.
        assertEquals("$1.69 - " + s(R.string.premium_week), text(R.id.premiumWeekButton));
        // The store is still unpaid, so the tap grants nothing and no purchase popup opens.
        click(v(R.id.premiumWeekButton));
        assertFalse(PremiumModel.shared().isPremiumActive());
        assertNull(popup(s(R.string.lay_purchase_title)));

        pay();
        click(v(R.id.premiumMonthButton));
        // The purchase popup appears only after the store's answer, hence until before its action
        // button is tapped.
        click(until(() -> popup(s(R.string.lay_purchase_title))).findViewById(R.id.actionButton));
        assertTrue(PremiumModel.shared().isPremiumActive());
        assertEquals(32, days());
        // A guest's purchase is kept on the device, so the app asks to log in to save it.
        assertNotNull(popup(s(R.string.lay_login_save_title)));
        // The offline report goes over the network, so it is polled for; exactly one arrives,
        // naming the "month" product.
        until(() -> server.offlineReports.size() == 1);
        assertEquals("month", server.offlineReports.get(0).get("purchase_id").getAsString());
    }

    @Test
    public void aLoggedInPurchaseChecksTheConnectionFirstThenIsSavedOnTheServer() {
        start();
        login();
        buyScreen();
        pay();
        // No active network: the year tap must stop with the no-internet toast before any purchase
        // is made.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(v(R.id.premiumYearButton));
        assertEquals(s(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertFalse(PremiumModel.shared().isPremiumActive());

        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        click(v(R.id.premiumYearButton));
        click(until(() -> popup(s(R.string.lay_purchase_title))).findViewById(R.id.actionButton));
        // A year is 366 days in days()'s count; a logged-in purchase is saved on the server, so
        // there is no login popup and no offline report.
        assertEquals(366, days());
        assertNull(popup(s(R.string.lay_login_save_title)));
        assertTrue(server.offlineReports.isEmpty());
        // Back on the Premium tab, the active label shows the same 366 days.
        main.onBackPressed();
        idle();
        assertEquals(s(R.string.premium_count_days) + ": 366", text(R.id.premiumActiveFirstLabel));
    }

    @Test
    public void aLoggedInUserTakesTheGiftOnce() {
        start();
        buyScreen();
        // The gift row is hidden for a guest and appears only after login, once the server has
        // answered.
        assertEquals(View.GONE, v(R.id.premiumGiftView).getVisibility());
        main.onBackPressed();
        login();
        buyScreen();
        until(() -> v(R.id.premiumGiftView).isShown());
        click(v(R.id.premiumGiftView));
        // The tap is logged to analytics under w_premium_buy_tap_gift before the server grants the
        // gift.
        assertTrue(FirebaseAnalytics.getInstance(main).events.stream().anyMatch(e -> "w_premium_buy_tap_gift".equals(e.first)));
        until(() -> PremiumModel.shared().isPremiumActive());
        assertEquals(7, days());
        // The gift gives 7 days and the row hides, so it cannot be taken twice.
        assertEquals(View.GONE, v(R.id.premiumGiftView).getVisibility());
        assertEquals(s(R.string.you_got_gift), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theUkrainianGiftAsksTwoQuestionsAndTheServerDecides() {
        start();
        login();
        buyScreen();
        // The row shows only after the server answers; until returns the view itself so it can be
        // clicked.
        click(until(() -> v(R.id.premiumGiftUkrainianView).isShown() ? v(R.id.premiumGiftUkrainianView) : null));
        assertTrue(screen() instanceof PremiumGiftUkrainianVC);
        // The title text comes from the server, so the test waits for it before answering.
        until(() -> text(R.id.titleLabel).equals("Подарок для Украины"));
        click(v(R.id.takeButton));
        // Taking the gift with a question unanswered only shows a toast and sends nothing.
        assertEquals(s(R.string.gift_ukrainian_answer_all), ShadowToast.getTextOfLatestToast());
        click(v(R.id.answer1YesRadioButton));
        click(v(R.id.answer2NoRadioButton));
        click(v(R.id.takeButton));
        // With the second answer "no", the server refuses: its message is shown as a toast and no
        // premium is given.
        until(() -> ShadowToast.getTextOfLatestToast().startsWith("Подарок доступен только"));
        assertFalse(PremiumModel.shared().isPremiumActive());

        click(v(R.id.answer2YesRadioButton));
        click(v(R.id.takeButton));
        // With both answers "yes", the server grants 30 days and the app goes back to the buy
        // screen.
        until(() -> screen() instanceof PremiumBuyVC);
        assertEquals(30, days());
        assertEquals(s(R.string.you_got_gift), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theUkrainePopupShowsOnceAndLeadsALoggedInUserToTheGift() {
        start();
        login();
        tab(R.id.bottom_navigation_books);
        // Login already left the flag set, so the first Books visit shows no popup.
        assertNull(popup(s(R.string.lay_ukraine_title)));
        CommonModel.shared().setFreePremiumUkrainePopup(false); // as the update from an older version leaves it
        tab(R.id.bottom_navigation_books);
        // With the flag cleared, the next Books visit shows the popup; its action leads a
        // logged-in user to the gift screen.
        click(popup(s(R.string.lay_ukraine_title)).findViewById(R.id.actionButton));
        assertTrue(screen() instanceof PremiumGiftUkrainianVC);
        tab(R.id.bottom_navigation_books);
        // Showing the popup sets the flag again, so it does not come back.
        assertNull(popup(s(R.string.lay_ukraine_title)));
    }

    @Test
    public void aGuestWatchesTheRewardedAdForAnOfflineDayOncePerHour() {
        start();
        buyScreen();
        click(v(R.id.premiumFreeView));
        // The get-free popup's action plays the ad; success gives a guest one offline day,
        // reported once with ad_id "rewarded".
        click(popup(s(R.string.lay_get_free_title)).findViewById(R.id.actionButton));
        assertNotNull(popup(s(R.string.lay_ad_success_title)));
        assertEquals(1, days());
        assertTrue(PremiumModel.shared().isPremiumActive());
        until(() -> server.offlineReports.size() == 1);
        assertEquals("rewarded", server.offlineReports.get(0).get("ad_id").getAsString());

        // A second try within the hour shows the ad-period popup instead of another ad.
        click(v(R.id.premiumFreeView));
        assertNotNull(popup(s(R.string.lay_ad_period_title)));
    }

    @Test
    public void withoutANetworkTheAdFailsToLoadAndItsPopupChecksTheConnection() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        start();
        buyScreen();
        // start() may already have shown no-internet popups, so their count is taken as the
        // baseline.
        int noInternet = popups(s(R.string.lay_no_internet_text));
        click(v(R.id.premiumFreeView));
        click(popup(s(R.string.lay_get_free_title)).findViewById(R.id.actionButton));
        // The not-loaded popup's action checks the connection, which adds exactly one more
        // no-internet popup.
        click(popup(s(R.string.lay_ad_not_load_title)).findViewById(R.id.actionButton));
        assertFalse(PremiumModel.shared().isPremiumActive());
        assertEquals(noInternet + 1, popups(s(R.string.lay_no_internet_text)));
    }

    @Test
    public void aLoggedInUserWatchesTheRewardedAdForADayOnTheServer() {
        start();
        login();
        buyScreen();
        click(v(R.id.premiumFreeView));
        click(popup(s(R.string.lay_get_free_title)).findViewById(R.id.actionButton));
        // For a logged-in user the day is recorded on the server, so the success popup waits for
        // its answer and nothing is reported offline.
        assertNotNull(until(() -> popup(s(R.string.lay_ad_success_title))));
        assertEquals(1, days());
        assertTrue(server.offlineReports.isEmpty());
    }

    @Test
    public void aThemeWithoutPremiumIsOnlyPreviewedAndWithPremiumItIsKept() {
        start();
        tab(R.id.bottom_navigation_premium);
        // Without premium, theme 3 only opens the premium dialog: the saved theme stays 5, while
        // the bar takes theme 3's color as a preview.
        click(v(R.id.theme3ImageView));
        assertNotNull(dialog(s(R.string.you_need_premium)));
        assertEquals(5, (int) PremiumModel.shared().themeApp());
        assertEquals(color(R.color.c181A20), navigationColor()); // the preview, until the tab is left
        tab(R.id.bottom_navigation_books);
        // Leaving the tab restores the saved theme's color.
        assertEquals(color(R.color.c0F7EC5), navigationColor());

        watchAd();
        tab(R.id.bottom_navigation_premium);
        click(v(R.id.theme3ImageView));
        // With premium from the ad, the choice is saved and outlives leaving the tab.
        assertEquals(3, (int) PremiumModel.shared().themeApp());
        assertEquals(color(R.color.c181A20), navigationColor());
        tab(R.id.bottom_navigation_books);
        assertEquals(3, (int) PremiumModel.shared().themeApp());
        assertEquals(color(R.color.c181A20), navigationColor());
    }

    @Test
    public void aThemeWithBackgroundsLetsThePagerChooseOneThatEveryScreenShows() {
        start();
        watchAd();
        tab(R.id.bottom_navigation_premium);
        // The saved theme 5 takes no background, so the row only shows background_not_use; after
        // choosing theme 2 it opens the background pager.
        click(v(R.id.themeBGView));
        assertNotNull(dialog(s(R.string.background_not_use)));
        click(v(R.id.theme2ImageView));
        click(v(R.id.themeBGView));
        assertTrue(screen() instanceof BackgroundVC);
        ((ViewPager) v(R.id.view4)).setCurrentItem(4);
        idle();
        assertEquals(4, SettingsModel.shared().getThemeBGID());
        main.onBackPressed();
        idle();
        assertEquals(R.mipmap.theme_o4, shadowOf(((ImageView) v(R.id.themeBGImageView)).getDrawable()).getCreatedFromResId());
        tab(R.id.bottom_navigation_books);
        assertEquals(R.mipmap.theme_o4, shadowOf(((ImageView) v(R.id.themeBGImageView)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backupNeedsPremiumAndLoginThenSavesRestoresAndExportsTheNotes() {
        start();
        tab(R.id.bottom_navigation_premium);
        // Backup asks first for premium and then for login, in that order.
        click(v(R.id.cloudToView));
        assertNotNull(dialog(s(R.string.you_need_premium)));
        watchAd();
        tab(R.id.bottom_navigation_premium);
        click(v(R.id.cloudToView));
        assertNotNull(dialog(s(R.string.need_login_by_ability)));

        login();
        // The note is written straight into Realm for a day of book 1, then exported to the
        // server.
        DayDB day = RealmModel.realm.where(DayDB.class).equalTo("book", 1).findFirst();
        day.setProperty(DayDB.Properties.notes, "Записка");
        confirm(R.id.cloudToView, R.string.cloud_to_first_text);
        until(() -> s(R.string.data_success_exported).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(text(R.id.cloudToSecondLabel).startsWith(s(R.string.last_export_date)));

        // Clearing the note and importing brings it back from the server, proving the export
        // carried it.
        day.setProperty(DayDB.Properties.notes, "");
        confirm(R.id.cloudFromView, R.string.cloud_from_first_text);
        until(() -> s(R.string.data_success_imported).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Записка", day.notes);

        click(v(R.id.exportPDFView));
        until(() -> s(R.string.notes_exported_pdf).equals(ShadowToast.getTextOfLatestToast()));
        // The PDF export lands on the server under the user's email and must contain the note.
        assertTrue(server.document(email).contains("Записка"));
    }

    @Test
    public void booksBacksUpOnceADayWhenAutoExportIsOnAndAsksToRenewWhenPremiumIsGone() {
        start();
        login();
        // Without premium the switch only opens the premium dialog and stays off.
        click(v(R.id.autoExportUserDataSwitch));
        assertNotNull(dialog(s(R.string.you_need_premium)));
        assertFalse(PremiumModel.shared().autoExportUserData());
        // Turned on directly, so Books finds auto export on without premium.
        PremiumModel.shared().setAutoExportUserData(true); // left on from a premium that has since ended
        tab(R.id.bottom_navigation_books);
        // Books asks to renew; the positive button opens the buy screen, and no export date is
        // recorded.
        dialog(s(R.string.auto_export_data_stop_by_premium)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen() instanceof PremiumBuyVC);
        assertNull(PremiumModel.shared().lastDateExportUserData());

        click(v(R.id.premiumFreeView));
        click(popup(s(R.string.lay_get_free_title)).findViewById(R.id.actionButton));
        until(() -> PremiumModel.shared().isPremiumActive());
        tab(R.id.bottom_navigation_books);
        // With premium from the ad, the next Books visit runs the backup and records its date.
        until(() -> PremiumModel.shared().lastDateExportUserData() != null);
        // compareDate must return 1 when the next send date is compared with today.
        assertEquals(1, Utils.shared().compareDate(PremiumModel.shared().autoExportUserDataWillSend(), Utils.shared().getCurrentDate()));
        tab(R.id.bottom_navigation_premium);
        // With premium the switch works and turns auto export off.
        click(v(R.id.autoExportUserDataSwitch));
        assertFalse(PremiumModel.shared().autoExportUserData());
    }
}

/** What the premium tests share: the backend stand-in, the phone and the taps through the app's screens. */
abstract class PremiumScreens {
    /**
     * Shared by every test in the class; started once on port 8080, with "target" as its
     * directory.
     */
    static BackendServer server;
    MainActivity main;
    String email;

    @BeforeClass public static void up() { server = BackendServer.start(8080, new File("target")); }
    @AfterClass public static void down() { server.stop(); }
    /**
     * Clears the server's offline reports so each test counts its own from zero.
     */
    void start() { server.offlineReports.clear(); main = Phone.start(); }
    /**
     * The unpaid store answers every purchase with null.
     */
    @After public void unpaid() { BillingClient.store = p -> null; }

    void buyScreen() {
        tab(R.id.bottom_navigation_premium);
        click(v(R.id.getPremiumView));
        assertTrue(screen() instanceof PremiumBuyVC);
    }

    /** Free premium for a guest: the rewarded ad from the buy screen. */
    void watchAd() {
        buyScreen();
        click(v(R.id.premiumFreeView));
        click(popup(s(R.string.lay_get_free_title)).findViewById(R.id.actionButton));
        click(popup(s(R.string.lay_ad_success_title)).findViewById(R.id.actionButton));
        main.onBackPressed();
        idle();
    }

    /**
     * Taps a row, then the positive button of the dialog showing the given message.
     */
    void confirm(int row, int message) {
        click(v(row));
        dialog(s(message)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Dates between today and premium expiry, e.g. 32 after a month, 366 after a year, 7 after the
     * gift.
     */
    static int days() {
        return Utils.shared().getDatesBetween(Utils.shared().getCurrentDate(), PremiumModel.shared().premiumDateExpiration());
    }

    int color(int id) { return main.getColor(id); }
    /**
     * Reads the bottom bar's color; its background must be a ColorDrawable.
     */
    int navigationColor() { return ((ColorDrawable) main.findViewById(R.id.bottom_navigation).getBackground()).getColor(); }

    /**
     * Registers a new random email on the server so each test's account is fresh, waits for the
     * success callback, then logs in through the Premium tab's login row and authorization form
     * and dismisses the success dialog.
     */
    void login() {
        email = UUID.randomUUID() + "@example.com";
        boolean[] done = {false};
        new RegistrationRequester("Ann", email, "secret", "secret") {
            @Override public void success(ProfileDto data) { done[0] = true; }
        }.doRequest();
        until(() -> done[0]);
        // Premium is reached only from another screen, so a test that is already on it stays
        // there.
        if (!(screen() instanceof PremiumVC)) tab(R.id.bottom_navigation_premium);
        click(v(R.id.loginView));
        assertTrue(screen() instanceof AuthorizationVC);
        ((EditText) v(R.id.emailTextField)).setText(email);
        ((EditText) v(R.id.passwordTextField)).setText("secret");
        click(v(R.id.authorizeButton));
        AlertDialog ok = until(() -> dialog(s(R.string.authorized_success)));
        ok.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Every later purchase comes back PURCHASED for the requested product, until reset.
     */
    static void pay() {
        BillingClient.store = p -> new Purchase(Collections.singletonList(p.getProductId()), Purchase.PurchaseState.PURCHASED, "tok");
    }

    /**
     * Goes through the bar's selection, as a user's tap on a tab does.
     */
    void tab(int id) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(id);
        idle();
    }

    Fragment screen() { return main.getSupportFragmentManager().findFragmentById(R.id.content); }
    View v(int id) { return screen().getView().findViewById(id); }
    String text(int id) { return ((TextView) v(id)).getText().toString(); }
    String s(int id) { return main.getString(id); }

    static void click(View view) { view.performClick(); idle(); }

    /**
     * Runs 1500 ms of looper time after each action.
     */
    static void idle() { run(1500); }

    /** Runs the main looper for ms of its clock one task at a time (the Day pages' endless animations never let it idle). */
    static void run(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The end is fixed first, and only tasks due by then run: at uptime 10_000 with ms 1500, a
        // task due at 11_600 stays queued. A next time of 0 means nothing is queued.
        long end = SystemClock.uptimeMillis() + ms, next;
        while ((next = looper.getNextScheduledTaskTime().toMillis()) != 0 && next <= end) looper.runOneTask();
        // When tasks run out early, the clock is moved to the end anyway, so every call moves time
        // by exactly ms.
        if (SystemClock.uptimeMillis() < end) ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
    }

    /** Runs the main looper until the network's answers have arrived and the condition holds. */
    static <T> T until(java.util.function.Supplier<T> found) {
        // Up to 1000 rounds, each sleeping 10 ms real time for network threads and then running
        // 100 ms of looper time; after that the test fails.
        for (int i = 0; i < 1000; i++) {
            T t = found.get();
            // Null and Boolean.FALSE both mean "not yet"; any other value is returned, so callers
            // can wait for a popup or dialog and use it.
            if (t != null && !Boolean.FALSE.equals(t)) return t;
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
            run(100);
        }
        throw new AssertionError("timed out");
    }

    /** The shown AlertDialog with this message, or null. */
    static AlertDialog dialog(String message) {
        // Skips dialogs without a message; the message must match exactly.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing() && shadowOf((AlertDialog) d).getMessage() != null
                    && message.contentEquals(shadowOf((AlertDialog) d).getMessage())) return (AlertDialog) d;
        return null;
    }

    /** The popup window (added to the window manager) that shows this text, or null. */
    View popup(String text) {
        // Searches every root view added to the window manager and returns the first one that
        // holds the text anywhere inside.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews())
            if (has(root, text)) return root;
        return null;
    }

    int popups(String text) {
        int n = 0;
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews()) if (has(root, text)) n++;
        return n;
    }

    /**
     * Depth-first search through the view tree for a TextView whose text equals the given text
     * exactly.
     */
    static boolean has(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (has(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }
}
