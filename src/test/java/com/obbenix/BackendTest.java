/*
 * Each test starts a BackendServer on port 8080 that serves audio from target/test-audio, then
 * drives the app's Requester classes against it. Every request is an anonymous subclass whose
 * success or failure override stores its argument in the shared field got. result() then pumps the
 * main looper through until() until got is set, returns the value and clears it. Each doRequest()
 * is therefore paired with a result() before the next request is sent, so one reply is never read
 * as another's. The tests cover accounts, premium dates, gifts, backup and document export,
 * feedback and push tokens, the service check and version offer, and audio.
 */
package com.obbenix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obbenix.ServerAPI.Dto.*;
import com.obbenix.ServerAPI.Requesters.*;
import com.obbenix.ServerAPI.Retrofit.RetrofitClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;
import retrofit2.Response;

/** The backend stand-in (issue 3), one test per group, driven through the app's own Requesters. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    /**
     * Relative to the test's working directory; the audio test writes 1_2_3.mp3 here and reads it
     * back through the server.
     */
    private static final File AUDIO = new File("target/test-audio");
    private BackendServer server;
    /**
     * The last callback's argument: a DTO on success or a message string on failure. result()
     * resets it to null so each read waits for a fresh callback.
     */
    private Object got;

    @Before
    public void setUp() {
        // The directory must exist before the server is given it; mkdirs() simply returns false
        // when it is already there.
        AUDIO.mkdirs();
        // A fresh server for every test, so registering the same email in each test does not
        // collide. BooksPremiumTest.call() posts to this same port.
        server = BackendServer.start(8080, AUDIO);
        Phone.start();
        // ACCESS_TOKEN is static and outlives a test; logIn() and the logout steps set it, so each
        // test starts without one. The audio test relies on this to get its first 401.
        RetrofitClient.ACCESS_TOKEN = "";
    }

    @After
    public void tearDown() {
        // Stopped after every test because setUp starts another on the same port.
        server.stop();
    }

    @Test
    public void accountsRegisterLogInRefreshLogOut() {
        ProfileDto registered = register();
        // Logs in with the same credentials register() used; the account must come back with the
        // same uuid but a new access token.
        new LoginRequester(LoginRequester.Via.custom, "ann@example.org", "secret", null) {
            @Override public void success(ProfileDto d) { got = d; }
        }.doRequest();
        ProfileDto login = result();
        assertEquals(registered.uuid, login.uuid);
        assertNotEquals(registered.accessToken, login.accessToken);

        // A refresh hands out a new pair, and the test expects the refresh token itself to change
        // with it.
        new RefreshAccessTokenRequester(login.refreshToken) {
            @Override public void success(AccessTokenDto d) { got = d; }
        }.doRequest();
        AccessTokenDto pair = result();
        assertNotEquals(login.refreshToken, pair.refreshToken);
        new RefreshAccessTokenRequester(login.refreshToken) {     // a refresh token works once
            @Override public void success(AccessTokenDto d) { got = d; }
            @Override public void failure(String m) { got = m; }
        }.doRequest();
        // The reused refresh token is refused, and failure() receives this exact server message.
        assertEquals("Сессия недействительна, войдите снова", result());

        // The first logout is sent with the rotated access token. That ends the token, so the
        // second logout gets a 401 that the app reports in a dialog.
        RetrofitClient.ACCESS_TOKEN = pair.accessToken;
        new LogoutRequester() {
            @Override public void success(MessageDto d) { got = d; }
        }.doRequest();
        // Only waits for the success, and clears got before the next request.
        result();
        new LogoutRequester() {                                  // the token stopped working: 401
            @Override public void success(MessageDto d) { got = d; }
        }.doRequest();
        // The app's reaction to the 401 is checked, not the reply: the latest alert dialog must
        // carry the authorize_again text.
        String again = RuntimeEnvironment.getApplication().getString(R.string.authorize_again);
        // The dialog appears through the main looper, so until() polls for it instead of checking
        // once.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && again.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    @Test
    public void premiumPurchaseAndAdExtendTheDate() {
        // Purchases need an authorized user, so the token from a fresh registration is set first.
        logIn();
        new PurchaseRequester("days7") {
            @Override public void success(PurchaseDto d) { got = d; }
        }.doRequest();
        // The server must report 8 days left after days7. The month purchase then adds 32 to that
        // date, giving 8 + 32 = 40, and the watched ad brings it to 41.
        assertEquals(8, daysLeft(((PurchaseDto) result()).premiumDateExpiration));
        new PurchaseRequester("month") {         // from the current date, not from now
            @Override public void success(PurchaseDto d) { got = d; }
        }.doRequest();
        assertEquals(8 + 32, daysLeft(((PurchaseDto) result()).premiumDateExpiration));
        new RewardedAdWatchedRequester() {
            @Override public void success(PremiumDateExpirationDto d) { got = d; }
        }.doRequest();
        assertEquals(41, daysLeft(((PremiumDateExpirationDto) result()).date));
        // Reading the date back gives 41 again, showing the ad's extension was stored and not only
        // returned.
        new GetPremiumDateExpirationRequester() {
            @Override public void success(PremiumDateExpirationDto d) { got = d; }
        }.doRequest();
        assertEquals(41, daysLeft(((PremiumDateExpirationDto) result()).date));
    }

    @Test
    public void giftsAreTakenOnce() {
        logIn();
        new IsPremiumGiftRequester() {
            @Override public void success(PremiumGiftDto d) { got = d; }
        }.doRequest();
        // A fresh account must be offered a non-empty gift key.
        String key = ((PremiumGiftDto) result()).key;
        assertFalse(key.isEmpty());
        // The same key is taken twice: the first run (expected null) must succeed with 7 days, the
        // second must fail with the server's message.
        for (String expected : Arrays.asList(null, "Этот подарок уже получен")) {
            new TakePremiumGiftRequester(key) {
                @Override public void success(PurchaseDto d) { got = d; }
                @Override public void failure(String m) { got = m; }
            }.doRequest();
            Object r = result();
            if (expected == null) assertEquals(7, daysLeft(((PurchaseDto) r).premiumDateExpiration)); else assertEquals(expected, r);
        }
        new IsPremiumGiftRequester() {
            @Override public void success(PremiumGiftDto d) { got = d; }
        }.doRequest();
        // Once the gift has been taken the offer comes back with an empty key.
        assertEquals("", ((PremiumGiftDto) result()).key);

        // The second gift is granted only when both answers are true; (true, false) must fail with
        // this message.
        new TakeGiftUkrainianRequester(true, false) {
            @Override public void success(PremiumDateExpirationDto d) { got = d; }
            @Override public void failure(String m) { got = m; }
        }.doRequest();
        assertEquals("Подарок доступен только при ответе «да» на оба вопроса", result());
        new TakeGiftUkrainianRequester(true, true) {
            @Override public void success(PremiumDateExpirationDto d) { got = d; }
        }.doRequest();
        // The expected total after both gifts is 37 days left.
        assertEquals(37, daysLeft(((PremiumDateExpirationDto) result()).date));
        new IsPremiumGiftUkrainianRequester() {
            @Override public void success(PremiumGiftDto d) { got = d; }
        }.doRequest();
        assertEquals("", ((PremiumGiftDto) result()).key);
    }

    @Test
    public void dataBackupIsImportedAndNotesMadeADocument() {
        logIn();
        // One note as a plain map. map() keeps the ints as Integer, and the import must give them
        // back as numbers (book 2).
        ArrayList<Map<String, Object>> notes = list(map("id", 6, "day", 6, "month", 1, "book", 2, "title", "День", "note", "Моя заметка"));
        // Export sends favorites and notes together; the import that follows must return both.
        new ExportUserDataRequester(list(map("id", 5, "book", 1)), notes) {
            @Override public void success(MessageDto d) { got = d; }
        }.doRequest();
        result();
        new ImportUserDataRequester() {
            @Override public void success(ImportDataDto d) { got = d; }
        }.doRequest();
        ImportDataDto backup = result();
        assertEquals(5, (int) backup.favorites.get(0).id);
        assertEquals(2, (int) backup.notes.get(0).book);
        assertEquals("Моя заметка", backup.notes.get(0).note);

        new ExportNotesToPdfRequester(notes) {
            @Override public void success(MessageDto d) { got = d; }
        }.doRequest();
        // The reply's message must contain "(1)" for the single note sent, and the server must
        // hold a document for the account that includes the note text.
        assertTrue(((MessageDto) result()).message.contains("(1)"));
        assertTrue(server.document("ann@example.org").contains("Моя заметка"));
    }

    @Test
    public void feedbackIsStoredAndPushTokensKeptAndDropped() {
        // Sent with no login. The server keeps each feedback entry as JSON, which the test reads
        // back through server.feedback.
        new SendFeedbackRequester("Тема", "Текст", "Анна", "ann@example.org", "info") {
            @Override public void success(MessageDto d) { got = d; }
        }.doRequest();
        assertEquals("Спасибо! Ваше сообщение отправлено", ((MessageDto) result()).message);
        assertEquals("Текст", server.feedback.get(0).get("message").getAsString());
        // The device id sent with the feedback must be the app's DEVICE_UUID.
        assertEquals(RetrofitClient.DEVICE_UUID, server.feedback.get(0).get("device").getAsString());

        // Push tokens are kept under "device:" plus DEVICE_UUID, so the test builds that key to
        // look them up.
        String device = "device:" + RetrofitClient.DEVICE_UUID;
        new SendNotificationTokenRequester("fcm", false, true) {
            @Override public void success(MessageDto d) { got = d; }
        }.doRequest();
        result();
        assertEquals("fcm", server.pushTokens.get(device));
        new DeleteNotificationTokenRequester() {
            @Override public void success(MessageDto d) { got = d; }
        }.doRequest();
        result();
        // Deleting the token removes the entry instead of blanking it.
        assertNull(server.pushTokens.get(device));
    }

    @Test
    public void serviceTestAndVersion() {
        new CheckConnectionRequester(false) {
            @Override public void success(MessageDto d) { got = d; }
        }.doRequest();
        assertEquals("ok", ((MessageDto) result()).message);
        new CheckAppVersionRequester() {
            @Override public void success(CheckAppVersionDto d) { got = d; }
        }.doRequest();
        // Nothing is offered until the server is told of version 2.0; after that the check must
        // report it and name the version in its message.
        assertFalse(((CheckAppVersionDto) result()).available);
        server.offerVersion("2.0");
        new CheckAppVersionRequester() {
            @Override public void success(CheckAppVersionDto d) { got = d; }
        }.doRequest();
        CheckAppVersionDto offer = result();
        assertTrue(offer.available);
        assertTrue(offer.message.contains("2.0"));
    }

    @Test
    public void audioIsServedToUsersOnly() throws Exception {
        // A 20,000-byte file of zeros under the name the handshake asks for.
        Files.write(new File(AUDIO, "1_2_3.mp3").toPath(), new byte[20_000]);
        // These calls run synchronously through Call.execute(), so got and result() are not
        // involved. Without a token the handshake is refused with 401.
        assertEquals(401, RetrofitClient.getApi().audioHandshake("1_2_3").execute().code());
        logIn();
        // Logged in, a name with no file gives 204, and 1_13_4 is rejected with 400.
        assertEquals(204, RetrofitClient.getApi().audioHandshake("1_2_4").execute().code());
        assertEquals(400, RetrofitClient.getApi().audioHandshake("1_13_4").execute().code());
        Response<Void> head = RetrofitClient.getApi().audioHandshake("1_2_3").execute();
        // The headers give the file size as a string. The duration is expected as "2" for this
        // 20,000-byte file.
        assertEquals("20000", head.headers().get("content-length-current"));
        assertEquals("2", head.headers().get("content-duration"));
        // The download body must be the whole file.
        assertEquals(20_000, RetrofitClient.getApi().audioDownload("1_2_3").execute().body().bytes().length);
    }

    // helpers

    private ProfileDto register() {
        // Registers the same account each time. The server is new for every test, so the email is
        // free each time register() runs.
        new RegistrationRequester("Анна", "ann@example.org", "secret", "secret") {
            @Override public void success(ProfileDto d) { got = d; }
        }.doRequest();
        return result();
    }

    private void logIn() {
        // Authorizes the next requests with the registration's access token; no separate login
        // call is made.
        RetrofitClient.ACCESS_TOKEN = register().accessToken;
    }

    private static long daysLeft(String date) {
        // The date format the server uses for premium dates.
        LocalDateTime d = LocalDateTime.parse(date, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // Whole days from now, rounded, so a few seconds between the server's clock and this call
        // do not matter. For example, 7 days 23 h 59 min is 11,519 minutes, and 11519 / 1440.0 ≈
        // 7.9993, which rounds to 8. A past date gives a negative count.
        return Math.round(Duration.between(LocalDateTime.now(), d).toMinutes() / 1440.0);
    }

    @SuppressWarnings("unchecked")
    private <T> T result() {
        // Fails with "timed out" if no callback arrives in about five seconds.
        until(() -> got != null);
        // The cast is unchecked. A wrong type, such as a failure string where a DTO was expected,
        // throws ClassCastException where the caller assigns the value.
        T r = (T) got;
        got = null;
        return r;
    }

    private static ArrayList<Map<String, Object>> list(Map<String, Object> m) {
        // A mutable one-element list, in the shape the export requesters take.
        return new ArrayList<>(Arrays.asList(m));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        // Alternating key and value arguments. An odd count throws ArrayIndexOutOfBoundsException,
        // and with a repeated key the last value wins.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static void until(java.util.function.BooleanSupplier condition) {
        // Checks the condition first, so a condition already true costs nothing. Otherwise it runs
        // at most 100 rounds of about 100 ms.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            // A real sleep lets the network threads answer, and idleFor then runs main-looper
            // work, where the app's callbacks run.
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // One last check after the loop, so a condition that turns true in the final round still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
