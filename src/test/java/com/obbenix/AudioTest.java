/*
 * Tests playing a day's audio: starting it from the day page, the mini player's controls, the
 * notification's actions sent to PlayerService, and pauses for calls or lost audio focus. Each
 * test writes audio files into a temporary folder that BackendServer serves on port 8080. Premium
 * comes from the free rewarded ad, after a Google login when an account is needed. The main looper
 * is driven by hand. idle runs it task by task for 100 ms of its clock and then sleeps 20 ms so
 * network threads can answer. press runs tasks only until a condition holds, so user actions can
 * be placed between replies.
 */
package com.obbenix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obbenix.Activities.MainActivity;
import com.obbenix.Managers.StreamManager;
import com.obbenix.Models.CommonModel;
import com.obbenix.Models.DayModel;
import com.obbenix.Models.PremiumModel;
import com.obbenix.Realm.DayDB;
import com.obbenix.Screens.Day.DayPageContentVC;
import com.obbenix.Screens.Day.DayVC;
import com.obbenix.Screens.InternetLinkVC;
import com.obbenix.Screens.PremiumBuy.PremiumBuyVC;
import com.obbenix.Services.PlayerService;
import com.obbenix.Utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Listening to a day: the day page's listen button, DayVC's mini player, the notification's
 *  intents to PlayerService and the phone's calls, with the backend stand-in serving the audio. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private BackendServer server;
    private File audioDir;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The user has allowed the phone-state permission the player's call listener needs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        audioDir = tmp.newFolder();
        server = BackendServer.start(8080, audioDir);
        main = Phone.start();
    }

    @After
    public void tearDown() {
        player().pausePlayTouch(false);  // stops the progress timer before the next test's app starts
        server.stop();
    }

    @Test
    public void listenShowsPercentPausesClosesAndAnotherDayStopsTheFirst() throws Exception {
        premium(true);
        DayDB first = selected();
        audio(first, 1);
        // Stops as soon as the spinner shows, before any network answer is handled.
        press(listen(), () -> spinner());
        until(() -> player().isPlaying());
        assertFalse(spinner());
        assertEquals(View.VISIBLE, mini().getVisibility());
        // The label must show a percentage with at least one nonzero digit: "12%" and "0.5%"
        // match, "0%" does not.
        until(() -> label().getText().toString().matches("[0-9.,]*[1-9][0-9.,]*%"));

        tap(main.findViewById(R.id.playPauseImageView));
        assertFalse(player().isPlaying());
        // Pausing must also release the wifi lock.
        assertEquals(0, wifiLocks());
        tap(main.findViewById(R.id.playPauseImageView));
        assertTrue(player().isPlaying());
        tap(main.findViewById(R.id.closeImageView));
        assertTrue(player().isFinished && player().audioPlayer == null);
        assertEquals(View.GONE, mini().getVisibility());

        // Starts the first day again, then starts the swiped-to day. Only the second day may keep
        // playing, and the downloaded file's first byte being 2 shows its file replaced the first
        // day's.
        tap(listen());
        until(() -> player().isPlaying());
        DayDB second = swipe(1);
        audio(second, 2);
        tap(listen());
        until(() -> player().isPlaying());
        assertEquals(uuid(second), player().dayIDPlaying);
        assertEquals(2, Files.readAllBytes(StreamManager.shared().filePath.toPath())[0]);
    }

    @Test
    public void notificationShowsTheDayAndItsActionsDriveThePlayer() throws Exception {
        premium(true);
        DayDB day = selected(), next = DayModel.shared().getOneBy(day.getId() + 1);
        audio(day, 1);
        audio(next, 2);
        tap(listen());
        until(() -> player().isPlaying());
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // 101 is the notification id PlayerService posts under.
        Notification n = shadowOf(nm).getNotification(101);
        assertEquals(day.getTitle(), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("my_channel_audio", n.getChannelId());
        assertNotNull(n.getLargeIcon());
        assertNotNull(nm.getNotificationChannel("my_channel_audio"));
        assertEquals(Arrays.asList("previous", "pause", "next"), Arrays.asList(
                n.actions[0].title.toString(), n.actions[1].title.toString(), n.actions[2].title.toString()));

        // By the titles asserted above, action 1 toggles pause and play, 2 goes to the next day
        // and 0 to the previous one.
        action(1);
        assertFalse(player().isPlaying());
        action(1);
        assertTrue(player().isPlaying());
        action(2);
        until(() -> player().isPlaying() && player().dayIDPlaying.equals(uuid(next)));
        assertEquals(next.getTitle(), shadowOf(nm).getNotification(101).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        action(0);
        until(() -> player().isPlaying() && player().dayIDPlaying.equals(uuid(day)));

        // Sending the stop intent directly must remove the notification.
        player().onStartCommand(new Intent(PlayerService.ACTION_STOP), 0, 3);
        settle();
        assertNull(shadowOf(nm).getNotification(101));
    }

    @Test
    public void serverAnswersNoAudioYetLostSessionAndUnauthorized() throws Exception {
        premium(true);
        tap(listen());
        // No file was written for this day yet, so the server answers that there is no audio. The
        // dialog's positive button must open InternetLinkVC at the stats link.
        until(() -> message().equals(main.getString(R.string.no_audio_yet)));
        assertTrue(player().isFinished);
        tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        assertTrue(current() instanceof InternetLinkVC);
        assertEquals("https://app.example/stats/audio?book=1", InternetLinkVC.url);

        main.onBackPressed();
        settle();
        audio(selected(), 1);
        // The server forgets the session between the handshake and the download.
        press(listen(), () -> !player().dayIDPlaying.isEmpty());
        // Gives the handshake reply 1.5 s of real time to arrive. Restarting the server then loses
        // its session before the download is asked for, and the player must finish with no spinner
        // left.
        Thread.sleep(1500);
        server.stop();
        server = BackendServer.start(8080, audioDir);
        until(() -> player().isFinished);
        assertFalse(spinner());

        // A third attempt must end with the you_need_authorize message and a finished player.
        tap(listen());
        until(() -> message().equals(main.getString(R.string.you_need_authorize)));
        assertTrue(player().isFinished);
    }

    @Test
    public void failedHandshakeLetsTheSameDayBeStartedAgain() {
        premium(false);
        // With the server down the handshake fails. A second tap must raise a new try_later
        // dialog, which shows the failed day was not left marked as started.
        server.stop();
        tap(listen());
        until(() -> message().equals(main.getString(R.string.try_later)));
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(player().isFinished);
        tap(listen());
        until(() -> ShadowDialog.getLatestDialog() != first && message().equals(main.getString(R.string.try_later)));
    }

    @Test
    public void failedDownloadHidesTheSpinnerAndStopsThePlayer() throws Exception {
        premium(true);
        audio(selected(), 1);
        press(listen(), () -> !player().dayIDPlaying.isEmpty());
        Thread.sleep(1500);
        server.stop();
        until(() -> player().isFinished);
        assertFalse(spinner());
        assertEquals(View.GONE, mini().getVisibility());
        assertFalse(StreamManager.shared().isRequestDownloadInProgress);
    }

    @Test
    public void downloadBrokenOffHidesTheSpinnerAndStopsThePlayer() throws Exception {
        premium(true);
        // The server goes away while the body streams, the file being longer than the sockets hold.
        Files.write(new File(audioDir, uuid(selected()) + ".mp3").toPath(), new byte[20_000_000]);
        press(listen(), () -> !player().dayIDPlaying.isEmpty());
        downloadAnswered();
        server.stop();
        until(() -> player().isFinished);
        assertFalse(spinner());
    }

    @Test
    public void nextDayChosenAsTheDownloadAnswersPlaysOnlyTheNextDay() throws Exception {
        premium(true);
        DayDB day = selected(), next = DayModel.shared().getOneBy(day.getId() + 1);
        audio(day, 1);
        audio(next, 2);
        List<Integer> loaded = new ArrayList<>();  // the file's first byte as each player is made
        // Records the downloaded file's first byte each time a MediaPlayer is created. Expecting
        // only [2] proves the first day's file never reached a player.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> loaded.add(firstByte()));
        press(listen(), () -> !player().dayIDPlaying.isEmpty());
        downloadAnswered();
        action(2);  // handled just after the first day's download answer
        until(() -> player().isPlaying() && StreamManager.shared().isFileDownloadSuccess);
        assertEquals(uuid(next), player().dayIDPlaying);
        assertEquals(Arrays.asList(2), loaded);
    }

    @Test
    public void destroyedPlayerReleasesThePlayerAndWifiLock() throws Exception {
        premium(true);
        audio(selected(), 1);
        tap(listen());
        until(() -> player().isPlaying());
        MediaPlayer playing = player().audioPlayer;
        // Destroying the service must move the MediaPlayer to END, release the wifi lock and
        // remove the notification.
        player().onDestroy();
        settle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        assertEquals(0, wifiLocks());
        assertNull(shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101));
    }

    @Test
    public void destroyedWhileTheAudioLoadsThePlayerStartsNothing() throws Exception {
        premium(true);
        audio(selected(), 1);
        press(listen(), () -> !player().dayIDPlaying.isEmpty());
        // The service is destroyed between the handshake and the download. One second of real time
        // and settling let both replies arrive, yet no player may be created.
        player().onDestroy();
        Thread.sleep(1000);
        settle();
        assertNull(player().audioPlayer);
    }

    @Test
    public void offlineAsksForTheInternetAndPlaysTheLastChosenDayWhenBack() throws Exception {
        premium(true);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        audio(selected(), 1);
        shadowOf(cm).setActiveNetworkInfo(null);
        String offline = main.getString(R.string.no_internet_connection);
        press(listen(), () -> message().equals(offline));
        long first = SystemClock.uptimeMillis();  // the first day is retried every 500 ms from here
        Dialog asked = ShadowDialog.getLatestDialog();
        DayDB second = swipe(1);
        audio(second, 2);
        press(listen(), () -> ShadowDialog.getLatestDialog() != asked && message().equals(offline));
        long retry = SystemClock.uptimeMillis();
        // Each retry comes 500 ms (plus up to a 15 ms frame) after the last. Back online between
        // a retry of the first day and the second day's first, whose answer comes before the first
        // day's next retry would.
        long after = first + 515 * ((retry + 500 - first) / 500);
        runTo((after + retry + 500) / 2);
        shadowOf(cm).setActiveNetworkInfo(network);
        runTo(retry + 516);
        Thread.sleep(1000);
        until(() -> player().isPlaying());
        // The extra idles give a late retry of the first day the chance to take over, which it
        // must not.
        for (int i = 0; i < 20; i++) idle();
        assertEquals(uuid(second), player().dayIDPlaying);
        assertEquals(2, Files.readAllBytes(StreamManager.shared().filePath.toPath())[0]);
    }

    @Test
    public void withoutPremiumListenOffersToBuyOrWatchAnAd() {
        login();
        book1();
        tap(listen());
        tap(popup().findViewById(R.id.buyButton));
        assertTrue(current() instanceof PremiumBuyVC);
        main.onBackPressed();
        settle();
        tap(listen());
        tap(popup().findViewById(R.id.freeButton));
        until(() -> PremiumModel.shared().isPremiumActive());

        // Logged out, the ad watched a moment ago can't be watched again yet.
        tap(main.findViewById(R.id.bottom_navigation_premium));
        tap(main.findViewById(R.id.logoutView));
        until(() -> !CommonModel.shared().authorized() && !PremiumModel.shared().isPremiumActive());
        book1();
        tap(listen());
        tap(popup().findViewById(R.id.freeButton));
        // The popup's view tree must contain the ad-period title, and nothing may start playing.
        assertTrue(text(popup(), main.getString(R.string.lay_ad_period_title)));
        assertTrue(player().isFinished);
    }

    @Test
    public void callsAndLostAudioFocusPauseAndTheCallsEndResumes() throws Exception {
        premium(true);
        audio(selected(), 1);
        tap(listen());
        until(() -> player().isPlaying());
        TelephonyManager phone = (TelephonyManager) player().getSystemService(Context.TELEPHONY_SERVICE);
        // Both ringing and off-hook must pause playback, and the return to idle must resume it
        // each time.
        for (int call : new int[] {TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK}) {
            shadowOf(phone).setCallState(call);
            settle();
            assertFalse(player().isPlaying());
            shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
            settle();
            assertTrue(player().isPlaying());
        }
        AudioManager audio = (AudioManager) player().getSystemService(Context.AUDIO_SERVICE);
        // Losing audio focus must pause playback; no resume is expected afterwards.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        settle();
        assertFalse(player().isPlaying());
    }

    private PlayerService player() { return MainActivity.player; }

    private Fragment current() { return main.getSupportFragmentManager().findFragmentById(R.id.content); }

    private TextView label() { return main.findViewById(R.id.listenInfoLabel); }

    /**
     * The mini player is the percentage label's parent view.
     */
    private View mini() { return (View) label().getParent(); }

    /**
     * page() returns null if the selected day's page fragment is not loaded, and then this call
     * throws.
     */
    private View listen() { return page().getView().findViewById(R.id.listenView); }

    private DayDB selected() { return DayModel.shared().getOneBy(DayVC.daySelectedID); }

    private static String uuid(DayDB day) { return Utils.shared().dayUUID(day); }

    private static boolean spinner() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof ProgressDialog && d.isShowing();
    }

    private static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing() ? ((TextView) d.findViewById(android.R.id.message)).getText().toString() : "";
    }

    private void audio(DayDB day, int fill) throws Exception {
        byte[] bytes = new byte[960_000];  // a minute at the stand-in's 128 kbit/s
        // Every byte equals fill, so the first byte of the downloaded file tells which day's audio
        // it is.
        Arrays.fill(bytes, (byte) fill);
        Files.write(new File(audioDir, uuid(day) + ".mp3").toPath(), bytes);
    }

    private int wifiLocks() { return shadowOf((WifiManager) main.getSystemService(Context.WIFI_SERVICE)).getActiveLockCount(); }

    private static int firstByte() {
        // Returns −1 when the file cannot be read, and also when it is empty.
        try (FileInputStream in = new FileInputStream(StreamManager.shared().filePath)) { return in.read(); } catch (IOException e) { return -1; }
    }

    /** With the handshake asked, lets its answer come, runs the main looper only until it asks for
     *  the download, and lets that answer come too, not yet handled. */
    private static void downloadAnswered() throws InterruptedException {
        Thread.sleep(1000);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs at most 1000 tasks; the assert fails if the download request never started.
        for (int i = 0; i < 1000 && !StreamManager.shared().isRequestDownloadInProgress; i++) looper.runOneTask();
        assertTrue(StreamManager.shared().isRequestDownloadInProgress);
        Thread.sleep(1000);
    }

    private void action(int index) throws Exception {
        Phone.tapNotificationAction(101, index);
        settle();
    }

    private View popup() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The last view added to the window manager is taken to be the newest popup.
        return views.get(views.size() - 1);
    }

    private static boolean text(View v, String s) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(s)) return true;
        // Depth-first search of the tree for a TextView whose text is exactly s.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (text(((ViewGroup) v).getChildAt(i), s)) return true;
        return false;
    }

    private DayPageContentVC page() {
        for (Fragment f : current().getChildFragmentManager().getFragments())
            if (f.getArguments().getInt("dayID") == DayVC.daySelectedID) return (DayPageContentVC) f;
        return null;
    }

    /** Swipes the day pager by the given pages and returns the day shown. */
    private DayDB swipe(int pages) {
        ViewPager pager = main.findViewById(R.id.viewPager);
        pager.setCurrentItem(pager.getCurrentItem() + pages);
        settle();
        return selected();
    }

    private void book1() {
        tap(main.findViewById(R.id.bottom_navigation_books));
        tap(main.findViewById(R.id.book1OpenButton));
        for (int i = 0; i < 2; i++) {  // the day screen's first-open helpers
            ViewGroup root = (ViewGroup) current().getView();
            View helper = root.getChildAt(root.getChildCount() - 1).findViewById(R.id.containerView);
            if (helper != null && helper.isShown()) tap(helper);
        }
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(100);  // 10 April, a day inside the year
        settle();
    }

    /** Premium through the free rewarded ad the premium popup offers, as a guest or with an account. */
    private void premium(boolean account) {
        if (account) login();
        book1();
        tap(listen());
        tap(popup().findViewById(R.id.freeButton));
        until(() -> PremiumModel.shared().isPremiumActive());
    }

    private void login() {
        tap(main.findViewById(R.id.bottom_navigation_premium));
        tap(main.findViewById(R.id.loginView));
        tap(main.findViewById(R.id.authorizeByGoogleButton));
        Intent i = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(i, Activity.RESULT_OK, i);
        until(() -> CommonModel.shared().authorized());
        tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
    }

    private static void tap(View v) {
        assertNotNull(v);
        v.performClick();
        settle();
    }

    /** Clicks and runs the main looper only until the condition holds, with no time for the network. */
    private static void press(View v, BooleanSupplier c) {
        v.performClick();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Only tasks already queued run here; the looper clock moves only as far as they need.
        for (int i = 0; i < 1000 && !c.getAsBoolean(); i++) looper.runOneTask();
        assertTrue(c.getAsBoolean());
    }

    private static void settle() {
        for (int i = 0; i < 5; i++) idle();
    }

    /** Runs the main looper for 100 ms of its clock one task at a time (the day page's endless
     *  animations keep a frame always due, so idleFor would not return), then lets the network work. */
    private static void idle() {
        runTo(SystemClock.uptimeMillis() + 100);
        try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }

    private static void runTo(long end) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (SystemClock.uptimeMillis() < end) {
            long next = looper.getNextScheduledTaskTime().toMillis();
            // Next is 0 when no task is queued. The clock then jumps straight to end; otherwise
            // the next due task runs. For example, with now 0, end 100 and a task at 40, that task
            // runs first and the loop checks again.
            if (next == 0 || next > end) looper.idleFor(Duration.ofMillis(end - SystemClock.uptimeMillis()));
            else looper.runOneTask();
        }
    }

    private static void until(BooleanSupplier c) {
        // Up to 300 idles: 30 s of looper time and at least 6 s of real sleep.
        for (int i = 0; i < 300 && !c.getAsBoolean(); i++) idle();
        assertTrue(c.getAsBoolean());
    }
}
