/*
 * Static wrappers for the main executor and NotificationChannel, which PlayerService calls from
 * inside its Android version checks.
 */
package com.obbenix.Services;

import android.app.NotificationChannel;

import java.util.concurrent.Executor;

final class PlayerServiceApi {

    private PlayerServiceApi() {

    }

    static Executor getMainExecutor(PlayerService playerService) {
        return playerService.getMainExecutor();
    }

    static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

}
