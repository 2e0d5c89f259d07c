/*
 * Adapts a Retrofit response holding a raw ArrayList to a caller-supplied Callback: success
 * switches progress visibility off and forwards the list unchanged, while failure runs the
 * inherited SilentCallback handling first and only then hands the error on.
 */
package app.api.callbacks;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import utils.AppUtils;

public final class ArrayListCallback extends CustomerApi.SilentCallback<ArrayList> {
    public final Callback callback;

    public ArrayListCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(ArrayList array, Response response) {
        AppUtils.setProgressVisible(false);
        callback.success(array, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
