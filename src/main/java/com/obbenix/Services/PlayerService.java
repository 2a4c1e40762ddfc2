/*
 * Plays one day's audio at a time from a bound service. playDay records the day and asks
 * StreamManager for its audio, StreamManager calls back startPlay with the duration, and playAudio
 * prepares a MediaPlayer on the file StreamManager writes. While that file is still downloading,
 * each completion restarts the player from the position reached, so playback follows the growing
 * file; a completion after a successful download ends the day. A timer reports progress to the
 * screens every second, and a media session with a notification routes previous, play/pause and
 * next taps back as intents to onStartCommand. Audio focus and phone call changes never pause the
 * player directly: they only notify forDayDelegate.
 */
package com.obbenix.Services;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.obbenix.Activities.MainActivity;
import com.obbenix.Managers.StreamManager;
import com.obbenix.Models.PremiumModel;
import com.obbenix.MyApplication;
import com.obbenix.R;
import com.obbenix.Realm.DayDB;
import com.obbenix.Utils.Utils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Bound service that is also the StreamManager delegate and the audio focus listener, so download
 * callbacks and focus changes both arrive here.
 */
public class PlayerService extends Service implements StreamManager.StreamManagerDelegate, AudioManager.OnAudioFocusChangeListener {

    public static final String ACTION_PLAY = "com.obbenix.audioplayer.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.obbenix.audioplayer.ACTION_PAUSE";
    public static final String ACTION_PREVIOUS = "com.obbenix.audioplayer.ACTION_PREVIOUS";
    public static final String ACTION_NEXT = "com.obbenix.audioplayer.ACTION_NEXT";
    public static final String ACTION_STOP = "com.obbenix.audioplayer.ACTION_STOP";
    /**
     * The same id is used by notify and cancel, so each rebuild replaces the single player
     * notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 101;

    private final IBinder iBinder = new LocalBinder();
    public MediaPlayer audioPlayer;
    public PlayerManagerForDayDelegate forDayDelegate;
    public PlayerManagerForDayContentDelegate forDayContentDelegate;
    private AudioManager audioManager;
    /**
     * An empty id means no day is loaded; playDay compares against it to decide whether a new
     * download is needed.
     */
    public String dayIDPlaying = "", dayNamePlaying = "";
    private DayDB dayPlaying;
    /**
     * Holds the cover shown in metadata and the notification; both cast its drawable to
     * BitmapDrawable, so it must always hold a bitmap resource.
     */
    private ImageView bookImage = new ImageView(MyApplication.context);
    private Timer timerPlayingDay;
    /**
     * The playback state the user asked for; onPrepared reads it to decide whether a freshly
     * prepared player starts or waits.
     */
    public boolean isPlay = false;
    /**
     * True until playDay starts a day, and set back to true by finishPlaying.
     */
    public boolean isFinished = true;
    /**
     * Last progress value sent to forDayDelegate, a percentage with one decimal.
     */
    public String listenedPercent = "0";
    /**
     * Length in milliseconds used as the progress denominator; 240000 ms (four minutes) until
     * startPlay supplies the real value.
     */
    private int duration = 240000;
    private boolean isPremiumActive = false;
    /**
     * Position in milliseconds where the player ran out of partially downloaded data; the next
     * player seeks here, and getAudioRequest resets it to 0.
     */
    private int stopPlayingOn = 0;
    /**
     * Snapshot of StreamManager's download flag taken when the current player was created; the
     * completion listener branches on it.
     */
    private boolean isRequestDownloadInProgress = false;
    /**
     * Marks that a call arrived while a player existed, so the idle state asks for a resume only
     * after such a call.
     */
    private boolean isOngoingCall = false;
    private MediaSessionManager mediaSessionManager;
    private MediaSessionCompat mediaSession;
    /**
     * Controls of this service's own session; handleIncomingActions sends notification intents
     * through them to the session callback.
     */
    private MediaControllerCompat.TransportControls transportControls;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    private TelephonyCallback callStateListener;
    private WifiManager.WifiLock wifiLock;

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // StreamManager keeps a single delegate, so setting it here makes startPlay, errorPlay and
        // showInfoPopup arrive at this service.
        StreamManager.shared().delegate = this;
        enablePhoneCallListener();
        // Set temporary cover
        bookImage.setImageResource(R.mipmap.book1_thumb_big);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The session is created on the first start command; a null manager means it has not been
        // set up yet, and a failure stops the service.
        if (mediaSessionManager == null) {
            try {
                initMediaSession();
            } catch (RemoteException e) {
                e.printStackTrace();
                stopSelf();
            }
        }
        // Start intents carry the notification actions; a plain start with no action changes
        // nothing.
        handleIncomingActions(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Releases the audio request, the player, Wi-Fi lock and timer, focus, the notification,
        // the media session and the telephony listener so they do not outlive the service. Without
        // a media session nothing was played, and stop() could not build its notification. The
        // screens, which may be gone with the activity, are not told.
        super.onDestroy();
        forDayDelegate = null;
        forDayContentDelegate = null;
        StreamManager.shared().cancelRequest();
        if (mediaSession != null) stop();
        removeAudioFocus();
        removeNotification();
        if (mediaSession != null) mediaSession.release();
        disablePhoneCallListener();
    }

    /**
     * Reflects the MediaPlayer itself, not the isPlay flag, so it is false while a player is still
     * downloading or preparing.
     */
    public boolean isPlaying() {
        if (audioPlayer == null) return false;
        if (!audioPlayer.isPlaying()) return false;
        return true;
    }

    /*
       =======================================================================================================================
       MARK: - API for control
       =======================================================================================================================
    */

    public void playDay(DayDB day, boolean isPlay) {
        // Flags are set before the same-day check, so calling again for the loaded day only
        // updates them and the cover.
        this.isPlay = isPlay;
        this.isFinished = false;
        isPremiumActive = PremiumModel.shared().isPremiumActive();
        // The id string compared against dayIDPlaying and passed to StreamManager for the
        // download.
        String dayID = Utils.shared().dayUUID(day);
        // Set temporary cover
        if (day.getBook() == 1) bookImage.setImageResource(R.mipmap.book1_thumb_big);
        else bookImage.setImageResource(R.mipmap.book2_thumb_big);
        // Only a different day restarts: the old player is released, the day recorded, the screen
        // told to prepare and the download requested; audio starts later when StreamManager calls
        // startPlay. Calling twice for the same day leaves the current player running.
        if (!dayIDPlaying.equals(dayID)) {
            stop();
            dayIDPlaying = dayID;
            dayNamePlaying = day.getTitle();
            dayPlaying = day;
            if (forDayDelegate != null) forDayDelegate.preparePlaying();
            updateMetaData();
            getAudioRequest();
        }
    }

    /**
     * Plays the day step days after the last one started, in the same book; nothing past either end.
     */
    private void playNextDay(int step) {
        // Looks up the neighbouring id in the same book, e.g. id 5 with step -1 asks for id 4;
        // with no day loaded or no such day nothing happens.
        DayDB day = dayPlaying == null ? null : dayPlaying.getOneByID(dayPlaying.getId() + step, dayPlaying.getBook());
        if (day != null) playDay(day, true);
    }

    /**
     * Storing the flag first lets a player that is still preparing honour the latest choice when
     * onPrepared runs.
     */
    public void pausePlayTouch(boolean isPlay) {
        this.isPlay = isPlay;
        if (isPlay) play();
        else pause();
    }

    /**
     * Clearing the ids after stop means a later playDay for the same day downloads it again; the
     * screen callback goes through MainActivity.runOnUiThread, so MyApplication.context must be a
     * MainActivity.
     */
    public void finishPlaying() {
        isFinished = true;
        stop();
        resetData();
        if (forDayDelegate != null) {
            ((MainActivity) MyApplication.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    forDayDelegate.finishPlaying();
                }
            });
        }
    }

    /**
     * With empty ids any day passed to playDay counts as new.
     */
    private void resetData() {
        dayIDPlaying = "";
        dayNamePlaying = "";
    }

    /**
     * Without a player only the screen, timer, focus and notification are updated; focus is
     * abandoned before the request so the listener is never registered twice.
     */
    private void play() {
        if (audioPlayer != null) {
            wifiLockRun();
            audioPlayer.start();
        }
        if (forDayContentDelegate != null) forDayContentDelegate.startPlaying();
        startListenerPlayingDay();
        removeAudioFocus();
        requestAudioFocus();
        buildNotification(PlaybackStatus.PLAYING);
    }

    /**
     * Any throwable from releasing the Wi-Fi lock is swallowed so the timer and notification are
     * still updated.
     */
    private void pause() {
        if (audioPlayer != null) audioPlayer.pause();
        if (wifiLock != null) {
            try {wifiLock.release();} catch (Throwable e) { }
        }
        stopListenerPlayingDay();
        buildNotification(PlaybackStatus.PAUSED);
    }

    //For reset
    public void stop() {
        // The player is paused, reset, released and nulled so isPlaying, play and the session
        // callbacks all see that no player exists.
        if (audioPlayer != null) {
            audioPlayer.pause();
            audioPlayer.reset();
            audioPlayer.release();
            audioPlayer = null;
        }
        if (wifiLock != null) {
            try {wifiLock.release();} catch (Throwable e) { }
        }
        // The content screen is told on the UI thread because stop also runs from completion
        // callbacks.
        if (forDayContentDelegate != null) {
            ((MainActivity) MyApplication.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    forDayContentDelegate.stopPlaying();
                }
            });
        }
        stopListenerPlayingDay();
        // After a stop the notification shows the play action.
        buildNotification(PlaybackStatus.PAUSED);
    }

    private void listenerPlayingDay() {
        if (audioPlayer == null) return;
        // The float cast avoids integer division; e.g. 60000 ms of 240000 gives 25.0, formatted
        // "25.0" with the default locale's decimal separator.
        float percent = (float)audioPlayer.getCurrentPosition() / duration * 100;
        listenedPercent = String.format("%.1f", percent);
        if (forDayDelegate != null) forDayDelegate.progressPlaying(listenedPercent);
    }

    private void startListenerPlayingDay() {
        // The guard keeps a single timer; the first tick runs at once, then every 1000 ms.
        if (timerPlayingDay != null) return;
        timerPlayingDay = new Timer();
        // TimerTask runs on the timer's thread, so each tick is posted to the UI thread through
        // MainActivity before progress is read.
        timerPlayingDay.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                ((MainActivity)MyApplication.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listenerPlayingDay();
                    }
                });
            }
        }, 0, 1000);
    }

    private void stopListenerPlayingDay() {
        if (timerPlayingDay == null) return;
        // A cancelled Timer cannot be scheduled again, so the field is nulled and the next start
        // builds a new one.
        timerPlayingDay.cancel();
        timerPlayingDay = null;
    }

    /*
       =======================================================================================================================
       MARK: - StreamManager
       =======================================================================================================================
    */

    // Запускает аудио запрос
    private void getAudioRequest() {
        // A fresh request starts from zero: with the snapshot false the next onPrepared seeks to
        // 0, and no resume position is kept.
        isRequestDownloadInProgress = false;
        stopPlayingOn = 0;
        StreamManager.shared().getAudioRequest(dayIDPlaying);
    }

    private void playAudio() {
        try {
            // The old snapshot is copied before it is refreshed: it tells whether the previous
            // player ran on a partial file, and therefore whether to resume at stopPlayingOn. E.g.
            // after getAudioRequest it is false, so seek 0; if the player then ends at 90000 ms
            // mid-download, the next player sees true and seeks to 90000.
            final boolean isRequestDownloadInProgressLocal = isRequestDownloadInProgress;
            // The refreshed value decides how this player's completion is handled.
            isRequestDownloadInProgress = StreamManager.shared().isRequestDownloadInProgress;
            audioPlayer = new MediaPlayer();
            // Keeps the CPU running during playback while the screen is off.
            audioPlayer.setWakeMode(MyApplication.context, PowerManager.PARTIAL_WAKE_LOCK);
            wifiLockRun();
            audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Reads whatever StreamManager has written to its file so far.
            audioPlayer.setDataSource(MyApplication.context, Uri.fromFile(StreamManager.shared().filePath));
            audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    if (isRequestDownloadInProgressLocal) {
                        audioPlayer.seekTo(stopPlayingOn);
                    } else audioPlayer.seekTo(0);
                    // A player prepared while the user had paused stays loaded and waits for
                    // pausePlayTouch.
                    if (isPlay) play();
                }
            });
            audioPlayer.prepare();
            // The completion listener is attached only after prepare succeeds.
            audioPlayerDidFinishPlaying();
        } catch (IOException e) {
            Utils.shared().showInfo(R.string.information, R.string.cant_open_audio_file);
            e.printStackTrace();
            finishPlaying();
        }
    }

    private void wifiLockRun() {
        // A lock still held is kept; otherwise a newly acquired full-mode lock replaces it, so
        // streaming keeps Wi-Fi awake and pause or stop releases the only lock.
        if (wifiLock != null && wifiLock.isHeld()) return;
        wifiLock = ((WifiManager)MyApplication.context.getSystemService(Context.WIFI_SERVICE))
                .createWifiLock(WifiManager.WIFI_MODE_FULL, "wifiLock");
        wifiLock.acquire();
    }

    private void audioPlayerDidFinishPlaying() {
        // Three cases: data still downloading restarts from the current position; a finished
        // successful download ends the day; anything else drops the player and requests the audio
        // again from the start.
        audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (isRequestDownloadInProgress) {
                    stopPlayingOn = mp.getCurrentPosition();
                    stop();
                    playAudio();
                } else if (!isRequestDownloadInProgress && StreamManager.shared().isFileDownloadSuccess) finishPlaying();
                else {
                    stop();
                    getAudioRequest();
                }
            }
        });
    }

    @Override
    public void startPlay(int duration) {
        // Duration is in milliseconds and is stored before the player exists so the first progress
        // tick already uses it.
        this.duration = duration;
        // Progress is reset to "0" before the new player is prepared.
        if (forDayDelegate != null) forDayDelegate.progressPlaying("0");
        playAudio();
    }

    @Override
    public void errorPlay() {
        // A failed audio request ends the day the same way as a finished one.
        finishPlaying();
    }

    @Override
    public void showInfoPopup() {
        // Forwarded to the content screen only; without that delegate nothing is shown.
        if (forDayContentDelegate != null) forDayContentDelegate.showInfoPopup();
    }

    /*
       =======================================================================================================================
       MARK: - AudioFocus
       =======================================================================================================================
    */

    private boolean requestAudioFocus() {
        // Uses the stream-based focus request with this service as listener, asking for permanent
        // music focus.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        return (audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    }

    private void removeAudioFocus() {
        // Focus is abandoned only if it was requested at least once.
        if (audioManager != null) audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Gain asks the screen to start only when a player exists but is not playing; loss asks it
        // to stop only when playing; ducking leaves playback and volume unchanged.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback
                if (audioPlayer != null && !audioPlayer.isPlaying())  // Check AudioPlayer status
                    if (forDayDelegate != null) forDayDelegate.startPlaying();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (audioPlayer != null && audioPlayer.isPlaying())  // Check AudioPlayer status
                    if (forDayDelegate != null) forDayDelegate.stopPlaying();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                break;
        }
    }

    /*
       =======================================================================================================================
       MARK: - PhoneCallListener
       =======================================================================================================================
    */

    private void callStateChanged(int state) {
        // Ringing and off-hook are handled alike: with a player loaded the screen is asked to
        // stop, and idle asks it to start again only if a call set the flag.
        switch (state) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_RINGING:
                if (audioPlayer != null) {
                    if (forDayDelegate != null) forDayDelegate.stopPlaying();
                    isOngoingCall = true;
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                if (audioPlayer != null && isOngoingCall) {
                    isOngoingCall = false;
                    if (forDayDelegate != null) forDayDelegate.startPlaying();
                }
                break;
        }
    }

    private void enablePhoneCallListener() {
        // Kept in a field so disablePhoneCallListener can unregister on the same manager.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // From API 31 the TelephonyCallback path is used and needs READ_PHONE_STATE; without it no
        // call listener is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(MyApplication.context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                callStateListener = new CallStateListener() {
                    @Override
                    public void onCallStateChanged(int state) {
                        callStateChanged(state);
                    }
                };
                // The main executor makes call callbacks run on the main thread; PlayerServiceApi
                // keeps that newer API call in a separate class.
                telephonyManager.registerTelephonyCallback(PlayerServiceApi.getMainExecutor(this), callStateListener);
            }
        } else {
            // Below API 31 the older listener is registered without a permission check.
            phoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    callStateChanged(state);
                }
            };
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void disablePhoneCallListener() {
        // Each branch unregisters only the listener its own enable path may have created; a null
        // field means none was registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (callStateListener != null) telephonyManager.unregisterTelephonyCallback(callStateListener);
        } else {
            if (phoneStateListener != null) telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /*
       =======================================================================================================================
       MARK: - LocalBinder
       =======================================================================================================================
    */

    public class LocalBinder extends Binder {
        public PlayerService getService() {
            // Clients bound in the same process receive the service object itself and call its
            // public methods directly.
            return PlayerService.this;
        }
    }

    /*
       =======================================================================================================================
       MARK: - MediaSession and Notification actions
       =======================================================================================================================
    */

    private void initMediaSession() throws RemoteException {
        // Repeat calls return early, so a single session exists per service.
        if (mediaSessionManager != null) return;
        mediaSessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
        // Create a new MediaSession
        mediaSession = new MediaSessionCompat(getApplicationContext(), "AudioPlayer");
        //Get MediaSession's transport controls
        transportControls = mediaSession.getController().getTransportControls();
        //set MediaSession -> ready to receive media commands
        mediaSession.setActive(true);
        // Indicate that the MediaSession handles transport control commands
        // through its MediaSessionCompat.Callback.
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                super.onPlay();
                // Without a loaded player the command is ignored; otherwise playback starts and
                // the screen and notification follow.
                if (audioPlayer == null) return;
                play();
                if (forDayDelegate != null) forDayDelegate.startPlaying();
                buildNotification(PlaybackStatus.PLAYING);
            }
            @Override
            public void onPause() {
                super.onPause();
                // Ignored without a player, so a pause tap after a stop has no effect.
                if (audioPlayer == null) return;
                pause();
                if (forDayDelegate != null) forDayDelegate.stopPlaying();
                buildNotification(PlaybackStatus.PAUSED);
            }
            @Override
            public void onSkipToNext() {
                super.onSkipToNext();
                // Skipping loads the next day in the book and starts it playing.
                playNextDay(1);
            }
            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
                // Skipping back loads the previous day and starts it playing.
                playNextDay(-1);
            }
            @Override
            public void onStop() {
                super.onStop();
                // Only the notification is removed; the player itself is left as it is.
                if (audioPlayer == null) return;
                removeNotification();
            }
            @Override
            public void onSeekTo(long position) {
                // Seek requests reach only the base callback, so the player's position does not
                // change.
                super.onSeekTo(position);
            }
        });
    }

    private void updateMetaData() {
        if (mediaSession == null) return;
        // The cover resource must decode to a BitmapDrawable or this cast throws.
        Bitmap albumArt = ((BitmapDrawable)bookImage.getDrawable()).getBitmap();
        // Metadata carries the cover and the day title for the session's controllers.
        mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumArt)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, dayNamePlaying)
                .build());
    }

    /**
     * Needs the media session from onStartCommand, since its token goes into the media style.
     */
    private void buildNotification(PlaybackStatus playbackStatus) {
        int notificationAction = R.drawable.pause;
        PendingIntent playPauseAction = null;

        // While playing the middle button shows pause and sends action 1 (pause); while paused it
        // shows play and sends action 0 (play).
        if (playbackStatus == PlaybackStatus.PLAYING) {
            notificationAction = R.drawable.pause;
            playPauseAction = playbackAction(1);
        } else if (playbackStatus == PlaybackStatus.PAUSED) {
            notificationAction =  R.drawable.play;
            playPauseAction = playbackAction(0);
        }

        //Get the book cover as a bitmap
        Bitmap largeIcon = ((BitmapDrawable)bookImage.getDrawable()).getBitmap();
        // The channel id is fixed; recreating an existing channel does not change its importance.
        String channelId = "my_channel_audio";

        //Create a new Notification
        NotificationManager notificationManager = (NotificationManager) MyApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = PlayerServiceApi.createNotificationChannel(
                    channelId,
                    MyApplication.context.getResources().getString(R.string.notification_chanel_audio),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The three actions are added in the order previous, play/pause, next, which are the
        // compact-view positions 0, 1, 2.
        androidx.core.app.NotificationCompat.Builder notificationBuilder = new androidx.core.app.NotificationCompat.Builder(MyApplication.context, channelId)
                // Hide time
                .setShowWhen(false)
                // Set notification to silent
                .setSilent(true)
                .setSound(null)
                // Add MediaStyle actions to a notification compact view
                // positions are 0, 1, 2
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(mediaSession.getSessionToken())
                        .setShowActionsInCompactView(0, 1, 2))
                // SetBackground color
                .setColor(getResources().getColor(R.color.c2177b6))
                // Set Notification content information
                .setLargeIcon(largeIcon)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(dayNamePlaying)
                // Add playback actions and set positions to showActionsInCompactView
                .addAction(R.drawable.play_prev, "previous", playbackAction(3))
                .addAction(notificationAction, "pause", playPauseAction)
                .addAction(R.drawable.play_next, "next", playbackAction(2));
        // The fixed id makes this replace the previous player notification.
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        // Metadata is refreshed on every rebuild so the session title matches the notification.
        updateMetaData();
    }

    /**
     * Maps 0 play, 1 pause, 2 next, 3 previous; the number is also the request code, keeping the
     * four PendingIntents distinct. Any other number returns null.
     */
    private PendingIntent playbackAction(int actionNumber) {
        Intent playbackAction = new Intent(this, PlayerService.class);
        switch (actionNumber) {
            case 0:
                // Play
                playbackAction.setAction(ACTION_PLAY);
                // From API 31 a mutability flag is required, so FLAG_MUTABLE is passed there and
                // no flags below.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return PendingIntent.getService(this, actionNumber, playbackAction, 0);
                else return PendingIntent.getService(this, actionNumber, playbackAction, PendingIntent.FLAG_MUTABLE);
            case 1:
                // Pause
                playbackAction.setAction(ACTION_PAUSE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return PendingIntent.getService(this, actionNumber, playbackAction, 0);
                else return PendingIntent.getService(this, actionNumber, playbackAction, PendingIntent.FLAG_MUTABLE);
            case 2:
                // Next track
                playbackAction.setAction(ACTION_NEXT);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return PendingIntent.getService(this, actionNumber, playbackAction, 0);
                else return PendingIntent.getService(this, actionNumber, playbackAction, PendingIntent.FLAG_MUTABLE);
            case 3:
                // Previous track
                playbackAction.setAction(ACTION_PREVIOUS);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return PendingIntent.getService(this, actionNumber, playbackAction, 0);
                else return PendingIntent.getService(this, actionNumber, playbackAction, PendingIntent.FLAG_MUTABLE);
            default:
                break;
        }
        return null;
    }

    private void handleIncomingActions(Intent playbackAction) {
        // A restart without an intent, or an intent without an action, is ignored.
        if (playbackAction == null || playbackAction.getAction() == null) return;
        String actionString = playbackAction.getAction();
        // Actions are matched ignoring case and sent through the transport controls, so
        // notification taps run the same session callback as external controllers.
        if (actionString.equalsIgnoreCase(ACTION_PLAY)) transportControls.play();
        else if (actionString.equalsIgnoreCase(ACTION_PAUSE)) transportControls.pause();
        else if (actionString.equalsIgnoreCase(ACTION_NEXT)) transportControls.skipToNext();
        else if (actionString.equalsIgnoreCase(ACTION_PREVIOUS)) transportControls.skipToPrevious();
        else if (actionString.equalsIgnoreCase(ACTION_STOP)) transportControls.stop();
    }

    /**
     * Cancels by the same fixed id used in buildNotification.
     */
    private void removeNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID); //Cancel *AudioPlayer*
    }

    /*
     =========================================================================================================================================================
     MARK: - PlayerManagerForDay and forDay Delegate
     =========================================================================================================================================================
    */

    public interface PlayerManagerForDayDelegate {
        /**
         * Screen that owns the play control: told to prepare, start, stop, show progress and
         * finish.
         */
        void preparePlaying();
        void startPlaying();
        void stopPlaying();
        void progressPlaying(String listenedPercent);
        void finishPlaying();
    }

    /**
     * Screen showing the day's content: told when playback starts and stops, and when
     * StreamManager asks for an info popup.
     */
    public interface PlayerManagerForDayContentDelegate {
        void startPlaying();
        void stopPlaying();
        void showInfoPopup();
    }

    /**
     * Chooses the middle notification button and its action in buildNotification.
     */
    public enum PlaybackStatus {
        PLAYING,
        PAUSED
    }

    /**
     * Joins TelephonyCallback with its call-state interface so an anonymous subclass can be
     * registered as one callback.
     */
    private static abstract class CallStateListener extends TelephonyCallback
            implements TelephonyCallback.CallStateListener {
        public abstract void onCallStateChanged(int state);
    }
}
