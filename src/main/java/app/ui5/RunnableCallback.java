/*
 * Retrofit callback that runs the given Runnable after a successful response and ignores the body.
 * A null runnable or a failed request does nothing.
 */
package app.ui5;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class RunnableCallback implements Callback {
    private final Runnable runnable;

    public RunnableCallback(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void success(Object smsCode, Response response) {
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public void failure(RetrofitError retrofitError) {
    }
}
