/*
 * After the server confirms a deletion, removes every locally stored movement item belonging to
 * the given movement id. It then forwards the server's response unchanged.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.MovementItem;

import utils.AppUtils;
import keys.KeyBuilder;

public final class MovementItemDeleteCallback extends CustomerApi.SilentCallback<Object> {
    public final Callback callback;
    public final int movementId;

    public MovementItemDeleteCallback(int movementId, Callback callback) {
        this.movementId = movementId;
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }

    @Override
    public void success(Object obj, Response response) {
        // All rows with this MovementId are removed, not just one. If none exist, the delete does
        // nothing and the caller is still notified.
        KeyBuilder.deleteFrom(MovementItem.class).where("MovementId=?", Integer.valueOf(movementId)).execute();
        AppUtils.setLoading(false);
        this.callback.success(obj, response);
    }
}
