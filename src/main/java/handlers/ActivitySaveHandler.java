package handlers;

import android.app.Activity;
import android.content.Intent;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.stock.StockBrand;
import ru.dalvetix.screens.stock.brand.StockBrandEditActivity;

/**
 * Save callback of StockBrandEditActivity: hands the saved brand back to the caller and closes
 * the screen. On failure the screen stays open.
 */
public final class ActivitySaveHandler implements Callback<StockBrand> {
    public final StockBrandEditActivity activity;

    public ActivitySaveHandler(StockBrandEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(StockBrand brand, Response response) {
        Intent data = new Intent();
        data.putExtra(StockBrandEditActivity.BRAND_EXTRA, brand);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
