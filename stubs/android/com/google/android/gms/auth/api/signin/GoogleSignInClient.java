// Stand-in for Google Sign-In's GoogleSignInClient: Google's sign-in service can't be reached here.
// The picker is not shown; the account on this device is the one that signs in. deviceAccountEmail names it
// ("user@example.com" unless set; null means the device has no Google account, so sign-in fails).
// getSignInIntent() returns the picker's result at once: the Intent itself carries the account, so a test
// can hand it back to onActivityResult. The id token is "google:<email>" (when an id token was requested).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    public static String deviceAccountEmail = "user@example.com";

    static final String ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_ID_TOKEN = "idToken";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION);
        String email = deviceAccountEmail;
        if (email != null) {
            intent.putExtra(EXTRA_EMAIL, email);
            if (options.idTokenClientId != null) intent.putExtra(EXTRA_ID_TOKEN, "google:" + email);
        }
        return intent;
    }
}
