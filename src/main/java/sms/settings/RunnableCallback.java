/*
 * Retrofit callback that runs the given runnable only when the request succeeds. A failure does
 * nothing, so the follow-up step never runs.
 */
package sms.settings;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class RunnableCallback implements Callback {
    public final Runnable onDone;

    public RunnableCallback(Runnable onDone) {
        this.onDone = onDone;
    }

    @Override
    public final void success(Object data, Response response) {
        onDone.run();
    }

    @Override
    public final void failure(RetrofitError error) {
    }
}
