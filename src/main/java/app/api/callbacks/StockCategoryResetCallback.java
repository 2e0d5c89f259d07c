/*
 * Once the server call succeeds, clears all locally stored categories of one stock, leaving that
 * stock with none. It then hands the untouched result to the caller. Failures keep the rows and go
 * through the base class handling before the caller.
 */
package app.api.callbacks;

import com.activeandroid.query.Delete;

import utils.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.StockCategory;

public final class StockCategoryResetCallback extends CustomerApi.SilentCallback<Object> {
    public final Callback callback;
    public final int stockId;

    public StockCategoryResetCallback(Callback callback, int stockId) {
        this.callback = callback;
        this.stockId = stockId;
    }

    @Override
    public void success(Object o, Response response) {
        AppUtils.setLoading(false);
        new Delete().from(StockCategory.class).where("StockId=?", stockId).execute();
        callback.success(o, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
