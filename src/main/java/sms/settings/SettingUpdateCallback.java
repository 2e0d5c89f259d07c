/*
 * Retrofit callback that runs the given runnable on every answer, so a latch that counts requests
 * still reaches zero. Before running it, a failure marks the shared result holder as not
 * succeeded.
 */
package sms.settings;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.screens.ImportContactsActivity;

public final class SettingUpdateCallback implements Callback {
    public final Runnable onDone;
    public final ImportContactsActivity.ResultHolder holder;

    public SettingUpdateCallback(Runnable onDone, ImportContactsActivity.ResultHolder holder) {
        this.onDone = onDone;
        this.holder = holder;
    }

    @Override
    public final void success(Object data, Response response) {
        onDone.run();
    }

    @Override
    public final void failure(RetrofitError error) {
        holder.succeeded = false;

        onDone.run();
    }
}
