/*
 * Saves the stock item returned by the server, clears the loading flag and passes the item on.
 * Failures run the base handling and are then forwarded.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.StockItem;

import utils.AppUtils;

public final class StockItemSaveCallback extends CustomerApi.SilentCallback {
    public final Callback callback;

    public StockItemSaveCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }

    @Override
    public void success(Object obj, Response response) {
        StockItem stockItem = (StockItem) obj;
        AppUtils.setLoading(false);
        // The item is saved before the caller is notified, so the caller receives an object
        // already stored locally.
        stockItem.save();
        this.callback.success(stockItem, response);
    }
}
