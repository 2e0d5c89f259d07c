package handlers;

import android.app.Activity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.screens.stock.brand.StockBrandEditActivity;

/**
 * Delete callback of StockBrandEditActivity: once the server removed the brand, the caller is
 * told to reload and the screen closes. On failure the screen stays open.
 */
public final class ActivityErrorHandler implements Callback<Object> {
    public final StockBrandEditActivity activity;

    public ActivityErrorHandler(StockBrandEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(Object result, Response response) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
