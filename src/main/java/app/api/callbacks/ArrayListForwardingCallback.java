/*
 * Casts a successful response body to an ArrayList, turns the loading state off and hands the list
 * to the wrapped callback. On failure the wrapped callback is told first, and the base class
 * handles the error after it.
 */
package app.api.callbacks;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import utils.AppUtils;

public final class ArrayListForwardingCallback extends ApiCallback {
    private final Callback callback;

    public ArrayListForwardingCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        ArrayList vector = (ArrayList) o;
        AppUtils.setLoading(false);
        callback.success(vector, response);
    }

    @Override
    public void failure(RetrofitError error) {
        callback.failure(error);
        super.failure(error);
    }
}
