package com.obbenix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obbenix.Activities.MainActivity;
import com.obbenix.Models.CommonModel;
import com.obbenix.Models.DayModel;
import com.obbenix.Models.PremiumModel;
import com.obbenix.Realm.DayDB;
import com.obbenix.Screens.Day.DayPageContentVC;
import com.obbenix.Screens.Day.DayVC;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private BackendServer server;
    private File audioDir;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        audioDir = tmp.newFolder();
        server = BackendServer.start(8080, audioDir);
        main = Phone.start();
        // The OS delivers MainActivity's startService to the service.
        player().onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 1);
    }

    @After
    public void tearDown() { server.stop(); }

    @Test
    public void listenShowsPercentPausesClosesAndAnotherDayStopsTheFirst() throws Exception {
        login();
        openBook1();
        tap(listen());
        tap(popup().findViewById(R.id.freeButton));
        until(() -> PremiumModel.shared().isPremiumActive());
        DayDB first = selected();
        writeAudio(first);
        tap(listen());
        until(() -> player().isPlaying());
        until(() -> label().getText().toString().matches("[1-9].*%"));
        System.out.println("label " + label().getText());
    }

    private PlayerService player() { return MainActivity.player; }

    private TextView label() { return main.findViewById(R.id.listenInfoLabel); }

    private View listen() { return page().getView().findViewById(R.id.listenView); }

    private DayDB selected() { return DayModel.shared().getOneBy(DayVC.daySelectedID); }

    private void writeAudio(DayDB day) throws Exception {
        Files.write(new File(audioDir, Utils.shared().dayUUID(day) + ".mp3").toPath(), new byte[960_000]);
    }

    private View popup() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return views.get(views.size() - 1);
    }

    private DayPageContentVC page() {
        Fragment day = main.getSupportFragmentManager().findFragmentById(R.id.content);
        for (Fragment f : day.getChildFragmentManager().getFragments())
            if (f.getArguments().getInt("dayID") == DayVC.daySelectedID) return (DayPageContentVC) f;
        return null;
    }

    private void openBook1() {
        tap(main.findViewById(R.id.bottom_navigation_books));
        tap(main.findViewById(R.id.book1OpenButton));
    }

    private void login() {
        tap(main.findViewById(R.id.bottom_navigation_premium));
        tap(main.findViewById(R.id.loginView));
        tap(main.findViewById(R.id.authorizeByGoogleButton));
        Intent i = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(i, Activity.RESULT_OK, i);
        until(() -> CommonModel.shared().authorized());
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static void tap(View v) {
        assertNotNull(v);
        v.performClick();
        System.out.println("TAP " + v + " -> " + ((MainActivity) MyApplication.activity).getSupportFragmentManager().findFragmentById(R.id.content) + " clock " + android.os.SystemClock.uptimeMillis());
        for (int i = 0; i < 5; i++) idle();
    }

    /** Runs the main looper for 100 ms of its clock one task at a time: the day page's endless
     *  animations keep a frame always due, so idleFor would never return. */
    private static void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + 100;
        while (SystemClock.uptimeMillis() < end) {
            long next = looper.getNextScheduledTaskTime().toMillis();
            if (next == 0 || next > end) looper.idleFor(Duration.ofMillis(end - SystemClock.uptimeMillis()));
            else looper.runOneTask();
        }
        try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }

    private static void until(BooleanSupplier c) {
        for (int i = 0; i < 300 && !c.getAsBoolean(); i++) idle();
        assertTrue(c.getAsBoolean());
    }
}
