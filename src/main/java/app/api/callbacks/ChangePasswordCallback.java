package app.api.callbacks;

import retrofit.Callback;

/**
 * Passes the result of a password change on to the caller.
 */
public final class ChangePasswordCallback extends HandOnCallback<Object> {
    public ChangePasswordCallback(Callback<Object> callback) {
        super(callback);
    }
}
