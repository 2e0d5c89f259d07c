/*
 * Adapts an Rx subscriber for a Stock list to a Retrofit Callback, sending each result to success
 * and each failure to failure; completion is ignored.
 */
package stock;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;

import ru.dalvetix.model.stock.Stock;

import subscribers.Subscriber;

public final class StockCategoriesCallback extends Subscriber<List<Stock>> {

    public final Callback callback;

    public StockCategoriesCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Throwable e) {
        // A RetrofitError reaches callback as is. Any other failure is wrapped as an
        // unexpected RetrofitError.
        if(e instanceof RetrofitError) {
            callback.failure((RetrofitError) e);
        } else {
            callback.failure(RetrofitError.unexpectedError(null, e));
        }
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onResult(List<Stock> value) {
        // No HTTP Response reaches this layer, so success receives null for it.
        callback.success(value, null);
    }
}
