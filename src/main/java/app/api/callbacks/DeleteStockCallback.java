/*
 * Once the server call succeeds, removes the local Stock row with the StockId passed to the
 * constructor, clears loading and forwards the response object unchanged. Failures go to the base
 * class and then to the wrapped callback.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import keys.KeyBuilder;
import app.host.RequestCallback;
import utils.AppUtils;
import ru.dalvetix.model.stock.Stock;

public final class DeleteStockCallback extends RequestCallback<Object> {
    public final int stockId;
    public final Callback callback;

    public DeleteStockCallback(int i, Callback callback) {
        this.stockId = i;
        this.callback = callback;
    }

    @Override
    public void success(Object obj, Response response) {
        // The constructor's id alone chooses the row; the response body is only passed through.
        KeyBuilder.deleteFrom(Stock.class).where("StockId=?", Integer.valueOf(stockId)).execute();
        AppUtils.setLoading(false);
        callback.success(obj, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
