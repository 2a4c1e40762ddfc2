// Stand-in for Firebase Cloud Messaging's service base class: Google's services can't be reached here, so
// no message is ever delivered to it; the host (the tests' Phone) hands a new install's token to onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
