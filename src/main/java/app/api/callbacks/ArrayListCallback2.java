/*
 * Wraps a callback for a request that returns an ArrayList. On success it clears the loading flag
 * and then passes the list on. On failure it runs the base class handling before forwarding the
 * error.
 */
package app.api.callbacks;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import utils.AppUtils;

public final class ArrayListCallback2 extends CustomerApi.SilentCallback {
    public final Callback base;

    public ArrayListCallback2(Callback base) {
        this.base = base;
    }

    @Override
    public void success(Object o, Response response) {
        ArrayList list = (ArrayList) o;
        AppUtils.setLoading(false);
        base.success(list, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        base.failure(error);
    }
}
