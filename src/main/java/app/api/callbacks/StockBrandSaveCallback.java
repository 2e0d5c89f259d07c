/*
 * Saves a stock brand returned by the server before passing it to the wrapped callback, after
 * clearing the loading flag. Failures run the base class handling and then reach the caller.
 */
package app.api.callbacks;

import utils.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.StockBrand;

public final class StockBrandSaveCallback extends CustomerApi.SilentCallback {
    public final Callback callback;

    public StockBrandSaveCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        StockBrand result = (StockBrand) o;
        AppUtils.setLoading(false);

        result.save();

        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
