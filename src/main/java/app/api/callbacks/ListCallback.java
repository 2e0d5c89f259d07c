/*
 * Clears the loading flag and hands a list response to the wrapped callback untouched. Errors go
 * through the RequestCallback base handler first, then to the wrapped callback.
 */
package app.api.callbacks;

import java.util.List;

import app.host.RequestCallback;
import utils.AppUtils;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class ListCallback extends RequestCallback {
    public final Callback callback;

    public ListCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        // The cast checks only that the body is a List; element types are not checked.
        List list = (List) o;
        AppUtils.setLoading(false);
        callback.success(list, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
