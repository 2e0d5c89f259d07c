/*
 * Forwards an ArrayList result to the wrapped callback and only afterwards clears the loading
 * flag, so the caller's success code runs while loading is still set. Failures reach the caller
 * before the base class reporting runs.
 */
package app.api.callbacks;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import utils.AppUtils;

public final class ArrayListDeferredCallback extends CustomerApi.ReportingCallback {
    public final Callback callback;

    public ArrayListDeferredCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        ArrayList list = (ArrayList) o;
        callback.success(list, response);

        AppUtils.setLoading(false);
    }

    @Override
    public void failure(RetrofitError error) {
        callback.failure(error);
        super.failure(error);
    }
}
