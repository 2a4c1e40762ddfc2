package com.obbenix.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obbenix.Managers.NotificationManager;

public class NotificationUpdateAppReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // After an update of this app, the daily notification is re-registered by disabling and
        // then enabling it. Any other intent is handled as the daily alarm and posts the notification.
        if (intent.getAction() != null && context != null
                && intent.getAction().equalsIgnoreCase(Intent.ACTION_MY_PACKAGE_REPLACED)) {
            NotificationManager.shared().dailyDisable();
            NotificationManager.shared().dailyEnable();
        } else {
            NotificationManager.shared().sendDailyNotification(context, intent);
        }
    }
}
