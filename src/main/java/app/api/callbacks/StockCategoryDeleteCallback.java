/*
 * After the server call succeeds, deletes every local stock category row whose StockId equals
 * stockId, then passes the result on. On failure the local rows stay and the error is forwarded
 * after the base class handling.
 */
package app.api.callbacks;

import com.activeandroid.query.Delete;

import utils.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.StockCategory;

public final class StockCategoryDeleteCallback extends CustomerApi.SilentCallback<Object> {
    public final Callback base;
    public final int stockId;

    public StockCategoryDeleteCallback(Callback base, int stockId) {
        this.base = base;
        this.stockId = stockId;
    }

    @Override
    public void success(Object o, Response response) {
        AppUtils.setLoading(false);
        // Rows are removed only once the server has replied, so a failed call leaves them
        // untouched.
        new Delete().from(StockCategory.class).where("StockId=?", stockId).execute();
        base.success(o, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        base.failure(error);
    }
}
