/*
 * Callback that ignores both the fixed slots result and any error, so the request runs with no
 * reaction to its outcome.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.FixedSlots;

public final class FixedSlotsNoOpCallback implements Callback<FixedSlots> {
    @Override
    public void success(FixedSlots fixedSlots, Response response) {
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
