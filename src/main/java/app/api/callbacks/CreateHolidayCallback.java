package app.api.callbacks;

import retrofit.Callback;

/**
 * Passes the result of marking a day as a holiday on to the caller.
 */
public final class CreateHolidayCallback extends HandOnCallback<String> {
    public CreateHolidayCallback(Callback<String> callback) {
        super(callback);
    }
}
