/*
 * Once the server call succeeds, deletes the local StockItem row whose StockItemId equals the id
 * held since construction, then clears loading and forwards the response untouched. Errors run the
 * base handler before the wrapped callback.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import keys.KeyBuilder;
import app.host.RequestCallback;
import utils.AppUtils;
import ru.dalvetix.model.stock.StockItem;

public final class DeleteStockItemCallback extends RequestCallback<Object> {
    public final int stockItemId;
    public final Callback callback;

    public DeleteStockItemCallback(int i, Callback callback) {
        this.stockItemId = i;
        this.callback = callback;
    }

    @Override
    public void success(Object obj, Response response) {
        // Deletion comes before the callback, so anything the callback reloads already lacks this
        // item.
        KeyBuilder.deleteFrom(StockItem.class).where("StockItemId=?", Integer.valueOf(stockItemId)).execute();
        AppUtils.setLoading(false);
        callback.success(obj, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
