/*
 * Stores a returned Stock locally after tagging it with the current master's id, then forwards it.
 * Errors run the base handler before the wrapped callback.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.host.RequestCallback;
import utils.AppUtils;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.stock.Stock;

public final class SaveStockCallback extends RequestCallback {
    public final Callback callback;

    public SaveStockCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        Stock stock = (Stock) o;
        AppUtils.setLoading(false);
        // This expects a master to be present in GlobalData, since its id is read without a check.
        // The tag is set before save() so it reaches the stored row.
        stock.masterId = GlobalData.getInstance().getMaster().id;
        stock.save();
        callback.success(stock, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
