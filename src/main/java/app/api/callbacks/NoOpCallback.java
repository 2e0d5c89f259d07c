/*
 * Callback that ignores both success and failure, for requests whose outcome needs no handling.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class NoOpCallback implements Callback<Object> {
    @Override
    public void failure(RetrofitError retrofitError) {
    }

    @Override
    public void success(Object obj, Response response) {
    }

    public NoOpCallback() {
    }
}
