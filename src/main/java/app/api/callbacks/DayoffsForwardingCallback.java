/*
 * Passes a Dayoffs reply straight to the wrapped callback without touching local storage or the
 * loading flag. On failure the base class runs before the caller is told.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Dayoffs;

public final class DayoffsForwardingCallback extends ApiCallback2 {
    private final Callback callback;

    public DayoffsForwardingCallback(Callback callback) {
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
