package app.api.callbacks;

import retrofit.Callback;

/**
 * Passes the server's answer to a phone verification on to the caller.
 */
public final class VerifyPhoneCallback extends HandOnCallback<String> {
    public VerifyPhoneCallback(Callback<String> callback) {
        super(callback);
    }
}
