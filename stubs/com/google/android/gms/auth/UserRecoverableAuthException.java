// Stand-in for Google Play services auth's UserRecoverableAuthException
// (com.google.android.gms:play-services-auth), which Maven Central does not serve: an auth error
// that the user can fix through the screen its intent opens.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends Exception {

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
