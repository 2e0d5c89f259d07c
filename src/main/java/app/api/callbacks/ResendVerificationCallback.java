package app.api.callbacks;

import retrofit.Callback;

/**
 * Passes the result of resending the verification code on to the caller.
 */
public final class ResendVerificationCallback extends HandOnCallback<Object> {
    public ResendVerificationCallback(Callback<Object> callback) {
        super(callback);
    }
}
