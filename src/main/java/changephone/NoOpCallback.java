/*
 * Retrofit callback that ignores both success and failure, used where a request's outcome is not
 * needed.
 */
package changephone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class NoOpCallback implements Callback<Object> {
    @Override
    public final void success(Object o, Response response) {
    }

    @Override
    public final void failure(RetrofitError error) {
    }
}
