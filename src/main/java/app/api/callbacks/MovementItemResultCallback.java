/*
 * Saves both the stock item and the stock movement from a movement result, then gives the caller
 * only the movement. Failures run the base handling and are then forwarded.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.MovementItemResult;

import utils.AppUtils;

public final class MovementItemResultCallback extends CustomerApi.SilentCallback {
    public final Callback callback;

    public MovementItemResultCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }

    @Override
    public void success(Object obj, Response response) {
        MovementItemResult movementItemResult = (MovementItemResult) obj;
        AppUtils.setLoading(false);
        // The item is saved before the movement, and both fields are expected to be non-null here.
        movementItemResult.stock_item.save();
        movementItemResult.stock_movement.save();
        this.callback.success(movementItemResult.stock_movement, response);
    }
}
