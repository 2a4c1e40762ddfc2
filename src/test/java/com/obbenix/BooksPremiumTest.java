package com.obbenix;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;

import com.google.gson.JsonParser;
import com.obbenix.Models.CommonModel;
import com.obbenix.Models.PremiumModel;
import com.obbenix.Screens.Day.DayVC;
import com.obbenix.Screens.PremiumBuy.PremiumBuyVC;
import com.obbenix.Utils.Utils;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

/** Issue 7: what Books and Day do about premium: reminders, the version offer and the premium date sync. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BooksPremiumTest extends PremiumScreens {

    /**
     * Runs once before any test, so the offer exists when a0_ starts.
     */
    @BeforeClass public static void offer() { server.offerVersion("9.9"); }

    @Test
    public void a0_booksAsksForTheVersionOncePerRunAndItsUpdateOpensTheStore() {
        start();
        AlertDialog offer = until(() -> dialog("Вышла версия 9.9. Обновите приложение."));
        // Accepting the offer must start an activity for the store page of this package.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.obbenix", shadowOf(main).getNextStartedActivity().getDataString());
        tab(R.id.bottom_navigation_books);
        // Coming back to Books in the same run must not offer the version again.
        assertNull(dialog("Вышла версия 9.9. Обновите приложение."));
    }

    @Test
    public void theReminderWhenDueAndTheExpiredNoticeOnceLeadToTheBuyScreen() {
        start();
        PremiumModel.shared().setShowPremiumPopupOnDate(Utils.shared().getCurrentDate()); // five days on
        tab(R.id.bottom_navigation_books);
        // With the reminder due today, Books shows the opportunities popup, and its action button
        // must lead to the buy screen.
        click(popup(s(R.string.premium_opportunities)).findViewById(R.id.actionButton));
        assertTrue(screen() instanceof PremiumBuyVC);

        watchAd();
        login();
        click(v(R.id.logoutView));
        // Logout finishes asynchronously, so the test waits for the model to drop authorization.
        until(() -> !CommonModel.shared().authorized());
        tab(R.id.bottom_navigation_books);
        click(popup(s(R.string.premium_expired)).findViewById(R.id.actionButton));
        assertTrue(screen() instanceof PremiumBuyVC);
        tab(R.id.bottom_navigation_books);
        assertNull(popup(s(R.string.premium_expired)));
    }

    @Test
    public void theDayScreenAsksToContinueAndItsFreeWayReachesTheBuyScreen() {
        start();
        PremiumModel.shared().setShowContinueUseAppPopupOnDate(Utils.shared().getCurrentDate()); // a week on
        // With no active network the Day screen also shows the no-internet popup, and the buy
        // button must close the continue popup without giving premium.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(v(R.id.book1OpenButton));
        assertTrue(screen() instanceof DayVC);
        assertNotNull(popup(s(R.string.lay_no_internet_text)));
        click(popup(s(R.string.lay_continue_title)).findViewById(R.id.buyButton));
        assertFalse(PremiumModel.shared().isPremiumActive());
        assertNull(popup(s(R.string.lay_continue_title)));

        // Going back and opening the book again brings the continue popup back. Its free way leads
        // through a second popup whose premium button opens the buy screen.
        main.onBackPressed();
        idle();
        click(v(R.id.book1OpenButton));
        click(popup(s(R.string.lay_continue_title)).findViewById(R.id.freeButton));
        click(popup(s(R.string.lay_continue_free_title)).findViewById(R.id.premiumButton));
        assertTrue(screen() instanceof PremiumBuyVC);
    }

    @Test
    public void booksTakesTheServersPremiumDateAtStart() throws Exception {
        start();
        login();
        assertFalse(PremiumModel.shared().isPremiumActive());
        // The same account watches an ad on another phone.
        String password = Base64.getEncoder().encodeToString("secret".getBytes(UTF_8));
        String token = new JsonParser().parse(call("user/login/custom", null,
                "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}")).getAsJsonObject().get("accessToken").getAsString();
        // The ad is watched under the second login's token, outside the app, so the app learns of
        // the new date only from the server.
        call("ads/watched", token, "{}");

        tab(R.id.bottom_navigation_books);
        // Switching to Books must fetch the date, after which premium is active with one day left.
        until(() -> PremiumModel.shared().isPremiumActive());
        assertEquals(1, days());
    }

    static String call(String path, String token, String json) throws Exception {
        // A raw POST of a JSON body to the local server, with a Bearer header only when a token is
        // given. A reply status of 400 or above makes getInputStream() throw an IOException.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        c.getOutputStream().write(json.getBytes(UTF_8));
        return new String(c.getInputStream().readAllBytes(), UTF_8);
    }
}
