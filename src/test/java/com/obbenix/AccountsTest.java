/*
 * Tests the account flows end to end: registration, email and Google login, profile editing and
 * deletion, logout, token refresh, feedback and push tokens. They drive MainActivity under
 * Robolectric against a local BackendServer on port 8080, started fresh for each test. Requesters
 * are also called directly to prepare or check server state. Their callbacks store into the shared
 * field got, which result() waits for and then clears. until() mixes real sleeps, which let
 * network threads answer, with main-looper time, and fails after about 100 rounds.
 */
package com.obbenix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.firebase.messaging.FirebaseMessaging;
import com.obbenix.Activities.MainActivity;
import com.obbenix.Managers.AdMobManager;
import com.obbenix.Models.CommonModel;
import com.obbenix.Models.PremiumModel;
import com.obbenix.Models.PremiumOfflineDaysModel;
import com.obbenix.Models.ProfileModel;
import com.obbenix.Models.SettingsModel;
import com.obbenix.Realm.DayDB;
import com.obbenix.Realm.RealmModel;
import com.obbenix.ServerAPI.Dto.AccessTokenDto;
import com.obbenix.ServerAPI.Dto.MessageDto;
import com.obbenix.ServerAPI.Dto.ProfileDto;
import com.obbenix.ServerAPI.Dto.PurchaseDto;
import com.obbenix.ServerAPI.Requesters.ExportUserDataRequester;
import com.obbenix.ServerAPI.Requesters.LoginRequester;
import com.obbenix.ServerAPI.Requesters.LogoutRequester;
import com.obbenix.ServerAPI.Requesters.PurchaseRequester;
import com.obbenix.ServerAPI.Requesters.RefreshAccessTokenRequester;
import com.obbenix.ServerAPI.Requesters.RegistrationRequester;
import com.obbenix.ServerAPI.Retrofit.RetrofitClient;
import com.obbenix.Services.MyFirebaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import backend.BackendServer;

/** The account jobs (issue 6) through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private static final String EMAIL = "ann@example.org", PASSWORD = "secret";
    private BackendServer server;
    private MainActivity main;
    /**
     * Holds one callback result at a time. Only one direct request may be pending, because a
     * second callback would overwrite the first.
     */
    private Object got;

    @Before
    public void setUp() {
        server = BackendServer.start(8080, new File("target"));
        main = Phone.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void logInWithEmailHandsOverOfflineDaysAndImportsTheBackup() {
        ProfileDto account = register(EMAIL);
        // This is set by hand because the requester runs outside the login screen. The client's
        // interceptor sends it with every request until it is reset.
        RetrofitClient.ACCESS_TOKEN = account.accessToken;
        // The first list marks day 5 of book 1 and the second gives day 6 a note. After the later
        // login the test expects day 5 to be a favourite and day 6 to carry that note, which
        // proves the backup was imported.
        new ExportUserDataRequester(list(map("id", 5, "book", 1)), list(map("id", 6, "book", 1, "note", "Моя заметка"))) {
            @Override public void success(MessageDto d) { got = d; }
        }.doRequest();
        result();
        // Clearing the token makes the app a guest again, so the ad's free day is stored locally
        // and counted by getAds.
        RetrofitClient.ACCESS_TOKEN = "";
        AdMobManager.shared().showRewardedAd();    // a guest's free day, kept offline
        idle();
        assertEquals(1, PremiumOfflineDaysModel.shared().getAds().size());

        openLogin();
        type(R.id.emailTextField, EMAIL);
        type(R.id.passwordTextField, "wrong");
        tap(R.id.authorizeButton);
        until(() -> "Неверный пароль".equals(ShadowToast.getTextOfLatestToast()));
        // A refused password must leave the app logged out; the toast shows the server's error
        // text.
        assertFalse(CommonModel.shared().authorized());

        type(R.id.passwordTextField, PASSWORD);
        tap(R.id.authorizeButton);
        AlertDialog success = until(() -> dialog(R.string.authorized_success));
        assertTrue(CommonModel.shared().authorized());
        assertEquals(account.uuid, ProfileModel.shared().user().uuid);
        assertEquals(ProfileModel.shared().user().accessToken, RetrofitClient.ACCESS_TOKEN);
        // Logging in on screen issues a new token, different from the registration's, and the
        // client switches to it.
        assertNotEquals(account.accessToken, RetrofitClient.ACCESS_TOKEN);
        assertTrue(PremiumModel.shared().isPremiumActive());    // the server now holds the free day
        // The offline days are handed to the account and removed locally.
        assertTrue(PremiumOfflineDaysModel.shared().getAds().isEmpty());
        assertNotNull(PremiumModel.shared().lastDateExportUserData());
        assertTrue(day(5).favorite);
        assertEquals("Моя заметка", day(6).notes);
        success.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.findViewById(R.id.logoutView).isShown());
    }

    @Test
    public void logInWithGoogleAfterACancelledSignIn() {
        openLogin();
        tap(R.id.authorizeByGoogleButton);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        // A cancelled picker must give the try_later toast and no login. The second attempt
        // answers RESULT_OK, passing the picker's own intent back as the data.
        shadowOf(main).receiveResult(picker, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(main.getString(R.string.try_later), ShadowToast.getTextOfLatestToast());
        assertFalse(CommonModel.shared().authorized());

        tap(R.id.authorizeByGoogleButton);
        picker = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, picker);
        until(() -> dialog(R.string.authorized_success));
        assertTrue(CommonModel.shared().authorized());
        assertEquals("user@example.com", ProfileModel.shared().user().email);
    }

    @Test
    public void registerRefusesATakenEmailThenLogsTheNewUserIn() {
        // Registering this email through the requester first makes the on-screen registration with
        // the same email fail.
        register(EMAIL);
        openLogin();
        tap(R.id.registrationButton);
        type(R.id.nameTextField, "Борис");
        type(R.id.emailTextField, EMAIL);
        type(R.id.passwordTextField, "pw");
        type(R.id.passwordConfirmationTextField, "pw");
        tap(R.id.registrationButton);
        until(() -> "Этот e-mail уже зарегистрирован".equals(ShadowToast.getTextOfLatestToast()));

        // Only the email changes; the name and both passwords stay in the fields from the refused
        // attempt.
        type(R.id.emailTextField, "boris@example.org");
        tap(R.id.registrationButton);
        until(() -> dialog(R.string.authorized_success)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(CommonModel.shared().authorized());
        assertEquals("Борис", ProfileModel.shared().user().name);
        assertTrue(main.findViewById(R.id.logoutView).isShown());
        // Checks on the server that the new account's credentials work.
        assertLogin("boris@example.org", "pw", null);
    }

    @Test
    public void forgotPasswordShowsTheServersMessageAndGoesBack() {
        register(EMAIL);
        openLogin();
        tap(R.id.forgotPasswordButton);
        type(R.id.emailTextField, "nobody@example.org");
        tap(R.id.sendButton);
        until(() -> "Пользователь с таким e-mail не найден".equals(ShadowToast.getTextOfLatestToast()));

        type(R.id.emailTextField, EMAIL);
        tap(R.id.sendButton);
        // The confirmation is matched by a message ending in the address, because its text
        // includes the email rather than being a fixed string resource.
        AlertDialog d = until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith(EMAIL)
                ? ShadowAlertDialog.getLatestAlertDialog() : null);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.findViewById(R.id.authorizeButton).isShown());
    }

    @Test
    public void editProfileThenDeleteTheAccount() {
        logIn();
        tap(R.id.profileEditView);
        assertEquals("Анна", text(R.id.nameTextField));
        assertEquals(EMAIL, text(R.id.emailTextField));
        type(R.id.nameTextField, "Анна Б.");
        // A wrong current password must block the whole save, name included, until the correct one
        // is typed.
        type(R.id.passwordTextField, "wrong");
        type(R.id.passwordNewTextField, "new");
        type(R.id.passwordConfirmationTextField, "new");
        tap(R.id.saveButton);
        until(() -> "Неверный текущий пароль".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.passwordTextField, PASSWORD);
        tap(R.id.saveButton);
        until(() -> main.getString(R.string.profile_edit_saved).equals(ShadowToast.getTextOfLatestToast()));
        idle();
        assertEquals("Анна Б.", ProfileModel.shared().user().name);
        // The server must now accept the new password.
        assertLogin(EMAIL, "new", null);

        tap(R.id.profileEditView);
        tap(R.id.deleteButton);
        dialog(R.string.profile_edit_delete_confirm).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> !CommonModel.shared().authorized());
        idle();
        assertTrue(main.findViewById(R.id.loginView).isShown());
        // After deletion the server must refuse the login as an unknown user.
        assertLogin(EMAIL, "new", "Пользователь с таким e-mail не найден");
    }

    @Test
    public void logOutEndsTheSessionAndResetsPremiumAndTheme() {
        ProfileDto account = register(EMAIL);
        RetrofitClient.ACCESS_TOKEN = account.accessToken;
        // Buys a month for the account directly, so that logging in on screen then finds premium
        // active.
        new PurchaseRequester("month") {
            @Override public void success(PurchaseDto d) { got = d; }
        }.doRequest();
        result();
        RetrofitClient.ACCESS_TOKEN = "";
        logInOnScreen();
        assertTrue(PremiumModel.shared().isPremiumActive());
        tap(R.id.theme2ImageView);
        assertEquals(2, (int) PremiumModel.shared().themeApp());

        tap(R.id.logoutView);
        until(() -> !CommonModel.shared().authorized());
        assertFalse(PremiumModel.shared().isPremiumActive());
        // Logout drops premium, and the theme goes from 2 back to 5.
        assertEquals(5, (int) PremiumModel.shared().themeApp());
        assertTrue(main.findViewById(R.id.loginView).isShown());
        new LogoutRequester() {        // the old token no longer works
            @Override public void success(MessageDto d) { got = d; }
        }.doRequest();
        until(() -> dialog(R.string.authorize_again));
    }

    @Test
    public void anExpiredTokenIsRefreshedBeforeTheCall() {
        // Tokens issued at this login are already expired. With 3600 restored, the refresh made
        // before the logout call gets a valid token. The logout must then finish without the
        // authorize_again dialog, and dialog() returns null because that dialog is absent.
        server.tokenSeconds(-1);
        logIn();
        server.tokenSeconds(3600);
        String expired = RetrofitClient.ACCESS_TOKEN;
        tap(R.id.logoutView);
        until(() -> !CommonModel.shared().authorized());
        assertNotEquals(expired, RetrofitClient.ACCESS_TOKEN);
        assertNull(dialog(R.string.authorize_again));
    }

    @Test
    public void aRefusedRefreshAsksToLogInAgain() {
        server.tokenSeconds(-1);
        logIn();
        // Spends the stored refresh token directly, so the app's own refresh before logout is
        // refused.
        new RefreshAccessTokenRequester(ProfileModel.shared().user().refreshToken) {   // used up elsewhere
            @Override public void success(AccessTokenDto d) { got = d; }
        }.doRequest();
        result();
        tap(R.id.logoutView);
        reLogin();
    }

    @Test
    public void a401AsksToLogInAgain() {
        logIn();
        // Ends the session on the server while the app keeps its token, so the logout tap gets
        // 401.
        new LogoutRequester() {         // the session ends on the server
            @Override public void success(MessageDto d) { got = d; }
        }.doRequest();
        result();
        tap(R.id.logoutView);
        reLogin();
    }

    @Test
    public void feedbackIsSentWithTheProfileAndTheServersAnswerShown() {
        logIn();
        tap(R.id.bottom_navigation_menu);
        tap(R.id.feedbackButton);
        assertEquals(EMAIL, text(R.id.emailTextField));
        assertFalse(main.findViewById(R.id.emailTextField).isEnabled());
        // An empty message must be refused with a toast. Once sent, only the message field is
        // cleared, and the server records the profile's email and name.
        tap(R.id.sendButton);     // the form sends an empty message as it is
        until(() -> "Напишите сообщение".equals(ShadowToast.getTextOfLatestToast()));

        type(R.id.subjectTextField, "Тема");
        type(R.id.messageTextView, "Спасибо за книгу");
        tap(R.id.sendButton);
        until(() -> "Спасибо! Ваше сообщение отправлено".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(R.id.messageTextView));
        assertEquals(EMAIL, text(R.id.emailTextField));
        assertEquals(1, server.feedback.size());
        assertEquals("Спасибо за книгу", server.feedback.get(0).get("message").getAsString());
        assertEquals(EMAIL, server.feedback.get(0).get("email").getAsString());
        assertEquals("Анна", server.feedback.get(0).get("name").getAsString());
    }

    @Test
    public void pushTokenGoesToTheServerOnFirstStartLoginNewTokenAndTheSettingsSwitch() {
        // Push tokens are keyed on the server as "device:" plus the device uuid for a guest, and
        // "user:" plus the user uuid once logged in.
        String fcm = FirebaseMessaging.getInstance().getToken().getResult();
        String device = "device:" + CommonModel.shared().deviceUuid();
        until(() -> fcm.equals(server.pushTokens.get(device)));   // the guest's, from the first start
        tap(R.id.bottom_navigation_menu);
        tap(R.id.settingsButton);
        CompoundButton push = main.findViewById(R.id.pushSwitch);
        push.performClick();                            // logged out: only the common topic
        idle();
        assertFalse(SettingsModel.shared().pushNotificationEnabled(null));
        assertFalse(FirebaseMessaging.getInstance().topics.contains("allDevices"));
        push.performClick();
        idle();
        assertTrue(FirebaseMessaging.getInstance().topics.contains("allDevices"));
        // Toggling as a guest only changes the topic subscription, so the server still holds the
        // one device entry.
        assertEquals(1, server.pushTokens.size());

        logIn();
        String user = "user:" + ProfileModel.shared().user().uuid;
        until(() -> fcm.equals(server.pushTokens.get(user)) && ProfileModel.shared().user().firebaseTokenWasSend);
        // Creating the service and calling onNewToken stands for a token rotation, which must
        // reach the server under the user key.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("new-token");
        until(() -> "new-token".equals(server.pushTokens.get(user)));

        tap(R.id.bottom_navigation_menu);
        tap(R.id.settingsButton);
        CompoundButton loggedIn = main.findViewById(R.id.pushSwitch);
        loggedIn.performClick();
        until(() -> !SettingsModel.shared().pushNotificationEnabled(null));
        // Switching off while logged in deletes the user's server entry as well as the topic.
        assertNull(server.pushTokens.get(user));
        assertFalse(FirebaseMessaging.getInstance().topics.contains("allDevices"));
        loggedIn.performClick();
        until(() -> SettingsModel.shared().pushNotificationEnabled(null));
        assertEquals(fcm, server.pushTokens.get(user));
        assertTrue(FirebaseMessaging.getInstance().topics.contains("allDevices"));

        server.stop();                                  // a failed request puts the switch back once
        int toasts = ShadowToast.shownToastCount();
        loggedIn.performClick();
        until(() -> ShadowToast.shownToastCount() > toasts);
        // Each call runs one sleep-and-idle round, because true ends the loop at once. The ten
        // rounds give a second toast or a second revert of the switch time to happen.
        for (int i = 0; i < 10; i++) until(() -> true);
        assertTrue(loggedIn.isChecked());
        assertTrue(SettingsModel.shared().pushNotificationEnabled(null));
        // Exactly one toast, with the switch back on: the failure reverted it once and stopped
        // there.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    // helpers

    private ProfileDto register(String email) {
        new RegistrationRequester("Анна", email, PASSWORD, PASSWORD) {
            @Override public void success(ProfileDto d) { got = d; }
        }.doRequest();
        return result();
    }

    private void logIn() {
        register(EMAIL);
        logInOnScreen();
    }

    /** Logs in on the Premium tab's login screen. */
    private void logInOnScreen() {
        openLogin();
        type(R.id.emailTextField, EMAIL);
        type(R.id.passwordTextField, PASSWORD);
        tap(R.id.authorizeButton);
        until(() -> dialog(R.string.authorized_success)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void openLogin() {
        tap(R.id.bottom_navigation_premium);
        tap(R.id.loginView);
    }

    /** The account logs in on the server with the password (error null), or is refused with the error. */
    private void assertLogin(String email, String password, String error) {
        new LoginRequester(LoginRequester.Via.custom, email, password, null) {
            @Override public void success(ProfileDto d) { got = d; }
            @Override public void failure(String m) { got = m; }
        }.doRequest();
        Object r = result();
        // Failure stores the message String and success stores a ProfileDto. A success therefore
        // compares as null, and a refusal compares as its message.
        assertEquals(error, r instanceof String ? r : null);
    }

    private void reLogin() {
        until(() -> dialog(R.string.authorize_again)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(CommonModel.shared().authorized());
        assertTrue(main.findViewById(R.id.authorizeButton).isShown());
    }

    @SuppressWarnings("unchecked")
    private <T> T result() {
        until(() -> got);
        T r = (T) got;
        got = null;
        return r;
    }

    private static DayDB day(int id) {
        // Finds the day by id within book 1; returns null if it is not stored.
        return RealmModel.realm.where(DayDB.class).equalTo("id", id).equalTo("book", 1).findFirst();
    }

    private AlertDialog dialog(int message) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns the dialog only while the latest one is showing with exactly this message,
        // otherwise null. That lets until() wait for it and lets assertNull check that it is
        // absent.
        return d != null && d.isShowing() && main.getString(message).equals(shadowOf(d).getMessage().toString()) ? d : null;
    }

    private static ArrayList<Map<String, Object>> list(Map<String, Object> m) {
        ArrayList<Map<String, Object>> l = new ArrayList<>();
        l.add(m);
        return l;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        // Arguments alternate between key and value, so map("id", 5, "book", 1) gives {id=5,
        // book=1}. An odd count throws on the missing value.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    /**
     * This only sets the text without running the looper; the value is read when a later tap
     * submits the form.
     */
    private void type(int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((EditText) main.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // This advances the looper clock by 500 ms and runs the tasks that fall due, with no real
        // waiting, so network replies may not have arrived yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static <T> T until(Supplier<T> condition) {
        // Each of the 100 rounds sleeps 50 ms of real time and runs 50 ms of looper time, about 5
        // seconds in all before failing.
        for (int i = 0; i < 100; i++) {
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T v = condition.get();
            // Both null and Boolean.FALSE mean not yet. Any other value, such as a dialog or true,
            // is returned at once.
            if (v != null && !Boolean.FALSE.equals(v)) return v;
        }
        throw new AssertionError("timed out");
    }
}
