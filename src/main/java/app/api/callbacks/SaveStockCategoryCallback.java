/*
 * Saves a returned stock category locally exactly as it came from the server. It clears loading
 * first and forwards the same object after the save. Errors go to the base handler first, then to
 * the wrapped callback.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.host.RequestCallback;
import utils.AppUtils;
import ru.dalvetix.model.stock.StockCategory;

public final class SaveStockCategoryCallback extends RequestCallback {
    public final Callback callback;

    public SaveStockCategoryCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        StockCategory stockCategory = (StockCategory) o;
        AppUtils.setLoading(false);
        // The save finishes before the callback, so the caller can read the category back from
        // storage.
        stockCategory.save();
        callback.success(stockCategory, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
