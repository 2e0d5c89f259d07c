package app.api.callbacks;

import retrofit.Callback;

/**
 * Passes the result of removing a holiday on to the caller.
 */
public final class DeleteHolidayCallback extends HandOnCallback<String> {
    public DeleteHolidayCallback(Callback<String> callback) {
        super(callback);
    }
}
