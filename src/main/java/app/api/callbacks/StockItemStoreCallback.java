/*
 * Saves the stock item returned after a store request and passes the same object on. Failures run
 * the base handling and are then forwarded.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.StockItem;

import utils.AppUtils;

public final class StockItemStoreCallback extends CustomerApi.SilentCallback {
    public final Callback callback;

    public StockItemStoreCallback(Callback callback) {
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
        // The save happens after the loading flag is cleared and before the caller's success
        // handler runs.
        stockItem.save();
        this.callback.success(stockItem, response);
    }
}
