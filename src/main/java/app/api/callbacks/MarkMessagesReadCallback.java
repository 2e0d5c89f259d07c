package app.api.callbacks;

import retrofit.Callback;

/**
 * Passes the result of marking messages read on to the caller.
 */
public final class MarkMessagesReadCallback extends HandOnCallback<Object> {
    public MarkMessagesReadCallback(Callback<Object> callback) {
        super(callback);
    }
}
