package com.obbenix.Managers;

import android.content.Context;
import android.content.Intent;

public class NotificationManager {

    private static NotificationManager instance;

    public static NotificationManager shared() {
        if (instance == null) instance = new NotificationManager();
        return instance;
    }

    public void dailyEnable() {
    }

    public void dailyDisable() {
    }

    public void sendDailyNotification(Context context, Intent intent) {
    }
}
