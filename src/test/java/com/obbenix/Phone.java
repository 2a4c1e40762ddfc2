package com.obbenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Looper;
import android.os.Process;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.messaging.FirebaseMessaging;
import com.obbenix.Activities.MainActivity;
import com.obbenix.Activities.SplashActivity;
import com.obbenix.Models.CommonModel;
import com.obbenix.Services.MyFirebaseMessagingService;
import com.obbenix.Services.PlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;

/**
 * The phone's part under Robolectric, the app's host here: the OS binds PlayerService, hands it the
 * intents the app starts it with, passes its media session's commands on and gives MediaPlayer the
 * media info of its data sources; the launcher starts SplashActivity; Firebase hands a new install's
 * token to the app's messaging service. The app creates and joins everything else itself.
 */
public class Phone {
    private static PlayerService player;
    private static int startId;

    public static MainActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        boolean install = !CommonModel.shared().getIsFirstRun();
        player = Robolectric.buildService(PlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayerService.class), player.onBind(null));
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 0));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        startPlayer();
        mediaSessionService();
        if (install) {
            Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                    .onNewToken(FirebaseMessaging.getInstance().getToken().getResult());
        }
        idle(1);
        return main;
    }

    /** The user leaves the app: the activity is destroyed, then the player service it stopped. */
    public static void leave(MainActivity main) {
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        if (shadowOf(player).isStoppedBySelf()) player.onDestroy();
    }

    /** Lets the main looper run what the app posted for the given seconds of its clock. */
    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The user taps the action at the given index of the notification with the given id. */
    public static void tapNotificationAction(int id, int index) throws PendingIntent.CanceledException {
        android.app.NotificationManager nm = (android.app.NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(id);
        notification.actions[index].actionIntent.send();
        startPlayer();
    }

    /** Hands each intent the app started PlayerService with to its onStartCommand, as the OS does. */
    private static void startPlayer() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (new ComponentName(app, PlayerService.class).equals(intent.getComponent())) {
                player.onStartCommand(intent, 0, ++startId);
            }
        }
    }

    /** The OS's media session service, which Robolectric leaves out: a command given to the
     *  session's controller reaches the session's callback, as the system passes it on. */
    private static void mediaSessionService() {
        try {
            MediaSessionCompat compat = (MediaSessionCompat) field(PlayerService.class, "mediaSession").get(player);
            Object callback = field(MediaSession.class, "mCbStub").get(compat.getMediaSession());
            field(MediaController.class, "mSessionBinder").set(compat.getController().getMediaController(),
                    Proxy.newProxyInstance(ISessionController.class.getClassLoader(), new Class<?>[] {ISessionController.class}, (p, m, a) -> {
                        String on = "on" + Character.toUpperCase(m.getName().charAt(0)) + m.getName().substring(1);
                        for (Method cb : ISessionCallback.class.getMethods())
                            if (cb.getName().equals(on) && cb.getParameterCount() == 3) cb.invoke(callback, a[0], Process.myPid(), Process.myUid());
                        return null;
                    }));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
