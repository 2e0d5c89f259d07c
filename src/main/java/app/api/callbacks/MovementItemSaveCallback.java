/*
 * Saves the movement item returned by the server and passes the same object on. Failures run the
 * base handling and are then forwarded.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.MovementItem;

import utils.AppUtils;

public final class MovementItemSaveCallback extends CustomerApi.SilentCallback {
    public final Callback callback;

    public MovementItemSaveCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }

    @Override
    public void success(Object obj, Response response) {
        MovementItem movementItem = (MovementItem) obj;
        AppUtils.setLoading(false);
        // The item is saved after the loading flag is cleared but before the caller is notified.
        movementItem.save();
        this.callback.success(movementItem, response);
    }
}
