/*
 * Casts the response to Dayoffs and forwards it unchanged, leaving the loading state alone.
 * Failures go to the base class, then to the caller.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Dayoffs;

public final class DayoffsCallback extends ApiCallback2 {
    private final Callback callback;

    public DayoffsCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        Dayoffs dayoffs = (Dayoffs) o;
        callback.success(dayoffs, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
