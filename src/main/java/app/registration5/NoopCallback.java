/*
 * A Retrofit callback that ignores both the result and any error.
 */
package app.registration5;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class NoopCallback implements Callback<Object> {
    @Override
    public final void success(Object value, Response response) {

    }

    @Override
    public final void failure(RetrofitError error) {

    }
}
