/*
 * Lets screens and services post typed events to receivers registered for that type, kept in one
 * static list shared by the whole process. A post wraps the type's name and an optional payload in
 * an Intent. On a later main-looper turn it calls each matching receiver's onReceive directly,
 * with no system broadcast.
 */
package com.obbenix.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * In-process notifications between screens and services. A post is delivered on the main looper
 * after postNotification returns, to the receivers observing its type at that time.
 */
public class NotificationCenter {

    public enum NotificationType {
        playerServiceCreated, purchaseSuccess, dayVCGgoToPremiumBuy, changeDayContentDelegate
    }

    private static class Observer {
        final NotificationType type;
        final BroadcastReceiver receiver;

        Observer(NotificationType type, BroadcastReceiver receiver) {
            this.type = type;
            this.receiver = receiver;
        }
    }

    /**
     * Duplicate registrations are allowed, so a receiver added twice for one type gets each post
     * twice.
     */
    private static final List<Observer> observers = new ArrayList<>();

    public static void postNotification(final Context context, final NotificationType type, final Bundle payload) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The Intent action is the enum constant's name, for example "purchaseSuccess".
                Intent intent = new Intent(type.name());
                if (payload != null) {
                    intent.putExtras(payload);
                }
                // Iterating over a copy lets a receiver add or remove observers during delivery.
                // One added now waits for the next post; one removed by an earlier receiver is
                // skipped by the contains check, which compares entries by identity.
                for (Observer observer : new ArrayList<>(observers)) {
                    if (observer.type == type && observers.contains(observer)) {
                        observer.receiver.onReceive(context, intent);
                    }
                }
            }
        });
    }

    public static void addObserver(Context context, NotificationType type, BroadcastReceiver receiver) {
        observers.add(new Observer(type, receiver));
    }

    public static void removeObserver(Context context, BroadcastReceiver receiver) {
        // This removes every entry for that receiver, whatever its type.
        for (Observer observer : new ArrayList<>(observers)) {
            if (observer.receiver == receiver) {
                observers.remove(observer);
            }
        }
    }
}
