package stock;

import retrofit.Callback;
import retrofit.RetrofitError;

import ru.dalvetix.model.stock.StockBalances;

import subscribers.Subscriber;

public final class StockBalancesCallback extends Subscriber<StockBalances> {

    public final Callback callback;

    public StockBalancesCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Throwable e) {
        // Only a RetrofitError reaches callback. Any other failure calls neither success nor
        // failure.
        if(e instanceof RetrofitError) {
            callback.failure((RetrofitError) e);
        }
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onResult(StockBalances value) {
        // No Response is available here, so null is passed.
        callback.success(value, null);
    }
}
