/*
 * Receives Firebase Cloud Messaging token changes and forwards them to the server only when push
 * notifications are enabled in the locally stored settings. onNewToken reads that setting through
 * a short-lived Realm instance, then updates the profile's token flag and sends the token through
 * Utils. getCurrentToken fetches the current token asynchronously and reports it through the
 * Delegate callback.
 */
package com.obbenix.Services;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.obbenix.Models.ProfileModel;
import com.obbenix.Models.SettingsModel;
import com.obbenix.Utils.Utils;

import io.realm.Realm;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private int NOTIFICATION_ID = 1;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("~~~fcmToken: ", token);

        // The Realm instance is opened just for the settings read and closed before any further
        // work, so none stays open after the callback.
        Realm realm = Realm.getDefaultInstance();
        boolean pushNotificationEnabled = SettingsModel.shared().pushNotificationEnabled(realm);
        realm.close();

        if (pushNotificationEnabled) {
            ProfileModel.shared().updateFirebaseToken(false);
            Utils.shared().sendTokenRequest(token);
        }
    }

    public interface Delegate {
        void completion(String token);
    }

    public static void getCurrentToken(Delegate delegate) {

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // On failure the delegate is never called, so a caller waiting on
                        // completion gets no signal at all.
                        if (!task.isSuccessful()) {
                            Log.w("~~~", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        Log.e("~~~FCM token: ", token);

                        delegate.completion(token);
                    }
                });

    }
}
