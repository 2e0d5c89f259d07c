/*
 * Forwards a map response and clears the loading flag only while the wrapped callback runs.
 * Failures go to the base handler, then to the wrapped callback.
 */
package app.api.callbacks;

import java.util.Map;

import app.host.ApiCallback;
import utils.AppUtils;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class MapSyncCallback extends ApiCallback {
    public final Callback callback;

    public MapSyncCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        Map map = (Map) o;
        AppUtils.setLoading(false);
        callback.success(map, response);
        // After the callback returns, the flag is turned back on, overriding whatever the callback
        // set, so loading is still shown after this step.
        AppUtils.setLoading(true);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
