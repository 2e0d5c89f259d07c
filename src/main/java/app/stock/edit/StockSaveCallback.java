/*
 * Retrofit callback for saving a stock item. On success the returned Stock is put into a result
 * intent under StockEditActivity.EXTRA_STOCK, and the activity returns RESULT_OK and finishes; on
 * failure the activity stays open.
 */
package app.stock.edit;

import android.app.Activity;
import android.content.Intent;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.screens.stock.stock.StockEditActivity;

public final class StockSaveCallback implements Callback {

    public final StockEditActivity activity;

    public StockSaveCallback(StockEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void success(Object response, Response response2) {
        // Because the Callback type is raw, the body arrives as Object, and a body that is not a
        // Stock throws ClassCastException here.
        Stock stock = (Stock) response;
        Intent data = new Intent();
        data.putExtra(StockEditActivity.EXTRA_STOCK, stock);
        // Setting the result together with its data before finish lets the calling screen read the
        // saved Stock from the returned intent.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    public final void failure(RetrofitError error) {
        // ignored
    }
}
