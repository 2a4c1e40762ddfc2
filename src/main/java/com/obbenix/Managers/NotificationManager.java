/*
 * Schedules, cancels and posts the daily reading reminder. dailyEnable and dailyDisable build
 * equal broadcast PendingIntents, so the cancel matches the alarm set earlier.
 * sendDailyNotification does the posting: it looks up today's day record and shows its title and
 * verse, and a tap opens SplashActivity.
 */
package com.obbenix.Managers;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.obbenix.Activities.SplashActivity;
import com.obbenix.Models.DayModel;
import com.obbenix.Models.SettingsModel;
import com.obbenix.MyApplication;
import com.obbenix.R;
import com.obbenix.Realm.DayDB;
import com.obbenix.Receivers.NotificationRebootReceiver;
import com.obbenix.Utils.Utils;

import java.util.Calendar;

/**
 * The daily reading reminder: a repeating alarm at a fixed hour, whose broadcast reaches
 * NotificationRebootReceiver, which posts the notification.
 */
public class NotificationManager {

    /**
     * Hour of day, in the device's local time zone, at which the repeating alarm is first set.
     */
    private static final int DAILY_HOUR = 9;
    /**
     * Fixed notification id, so each new daily post replaces the previous one if that is still
     * shown.
     */
    private static final int DAILY_ID = 102;
    private static final String DAILY_CHANNEL = "my_channel_daily";

    private static NotificationManager instance;

    public static NotificationManager shared() {
        if (instance == null) instance = new NotificationManager();
        return instance;
    }

    /**
     * Does nothing while the setting is off. The first trigger is today at 09:00, or tomorrow if
     * that moment has passed. For example, at 08:30 it fires in half an hour, while at 09:00 or
     * later it moves to the next day. Milliseconds are left as read from the clock, and the alarm
     * then repeats every INTERVAL_DAY.
     */
    public void dailyEnable() {
        if (!SettingsModel.shared().getDailyNotificationEnabled()) return;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, DAILY_HOUR);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        alarmManager().setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, alarmIntent());
    }

    /**
     * alarmIntent builds an intent with the same receiver class and request code 0, which is what
     * AlarmManager.cancel matches on.
     */
    public void dailyDisable() {
        alarmManager().cancel(alarmIntent());
    }

    /**
     * Returns without posting when context is null or when DayModel has no entry for today's day
     * and month.
     */
    public void sendDailyNotification(Context context, Intent intent) {
        if (context == null) return;
        DayDB day = DayModel.shared().getOneBy(Utils.shared().currentDay(), Utils.shared().currentMonth());
        // Nothing is posted until a book has been opened once.
        if (day == null) return;

        android.app.NotificationManager manager =
                (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from API 26 on. Creating one with an id that already exists
        // is allowed, so this runs on every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(DAILY_CHANNEL,
                    context.getString(R.string.app_name), android.app.NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent open = PendingIntent.getActivity(context, 0,
                new Intent(context, SplashActivity.class), PendingIntent.FLAG_IMMUTABLE);
        manager.notify(DAILY_ID, new NotificationCompat.Builder(context, DAILY_CHANNEL)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(day.getTitle())
                .setContentText(day.getVerse())
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) MyApplication.context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Request code 0 and the same target class yield one shared PendingIntent, used both to set
     * the alarm and to cancel it.
     */
    private PendingIntent alarmIntent() {
        Intent intent = new Intent(MyApplication.context, NotificationRebootReceiver.class);
        return PendingIntent.getBroadcast(MyApplication.context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
