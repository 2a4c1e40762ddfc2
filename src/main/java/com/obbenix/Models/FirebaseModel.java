/*
 * Singleton that joins Firebase Messaging topics, logs Firebase Analytics events, and logs a pair
 * of events when the selected book has notes or favorites.
 */
package com.obbenix.Models;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.obbenix.MyApplication;
import com.obbenix.Realm.DayDB;

import io.realm.RealmResults;

import java.util.Map;

public class FirebaseModel {
    private static FirebaseModel instance;

    public static FirebaseModel shared() {
        if (instance == null) {
            instance = new FirebaseModel();
        }
        return instance;
    }

    private FirebaseModel() {

    }

    /**
     * The boolean chooses between subscribing and unsubscribing on the same topic, and the
     * completion listener only evaluates the task's result.
     */
    private void subscribe(boolean subscribe, String topic) {
        if (subscribe) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(task -> task.isSuccessful());
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnCompleteListener(task -> task.isSuccessful());
        }
    }

    public void subscribeOnFirebaseCommonTopic(boolean subscribe) {
        subscribe(subscribe, "allDevices");
    }

    public void sendAnalytics(Context context, String event, Map<String, String> params) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        // With null params the event is logged with an empty Bundle, and each map entry becomes a
        // string parameter.
        if (params != null) {
            for (String key: params.keySet()) {
                bundle.putString(key, params.get(key));
            }
        }
        firebaseAnalytics.logEvent(event, bundle);
    }

    public void checkCountNotesAndFavorite() {
        // allBooks is false here, unlike in exportPrepare, so only the selected book's days are
        // counted.
        RealmResults<DayDB> notes = DayModel.shared().getAll(false, null, true, false);
        RealmResults<DayDB> favorites = DayModel.shared().getAll(true, null, false, false);
        if (notes.size() > 0) {
            sendAnalytics(MyApplication.context, "w_detected_notes_for_books", null);
            // A general event and a per-book event are both sent, with the book ID appended to the
            // name, so book 2 gives "w_detected_notes_for_book_2".
            sendAnalytics(MyApplication.context,
                    "w_detected_notes_for_book_" +
                            CommonModel.shared().getBookSelectedID(), null);
        }
        if (favorites.size() > 0) {
            sendAnalytics(MyApplication.context, "w_detected_favorites_for_books", null);
            sendAnalytics(MyApplication.context,
                    "w_detected_favorites_for_book_" +
                            CommonModel.shared().getBookSelectedID(), null);
        }
    }
}
