/*
 * Forwards a map response unchanged. Unlike its siblings, it leaves the loading flag untouched on
 * success. Failures run the base handler before the wrapped callback.
 */
package app.api.callbacks;

import java.util.Map;

import app.host.ApiCallback;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class MapCallback extends ApiCallback {
    public final Callback callback;

    public MapCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

    @Override
    public void success(Object o, Response response) {
        // The cast checks only that the body is a Map; keys and values stay unchecked.
        Map map = (Map) o;
        callback.success(map, response);
    }
}
