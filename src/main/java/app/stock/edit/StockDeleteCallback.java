/*
 * Retrofit callback for deleting a stock item. On success it marks StockEditActivity's result as
 * RESULT_OK and closes the activity; on failure the activity stays open and nothing is shown.
 */
package app.stock.edit;

import android.app.Activity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.screens.stock.stock.StockEditActivity;

public final class StockDeleteCallback implements Callback<Object> {
    public final StockEditActivity activity;

    public StockDeleteCallback(StockEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void success(Object o, Response response) {
        // The result is set before finish so the caller receives RESULT_OK, with no data intent.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public final void failure(RetrofitError error) {
        // ignored
    }
}
