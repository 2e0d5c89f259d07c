/*
 * Retrofit callback for saving a stock item. On success it sends the AddGoods analytics event when
 * the activity's item has id 0. It then returns the saved item to the caller with RESULT_OK and
 * finishes the activity. On failure it does nothing, so the screen stays open.
 */
package app.stock.details;

import android.app.Activity;
import android.content.Intent;

import config.AppConfig;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.stock.sockdetails.StockDetailsActivity;

public final class StockItemCallback implements Callback<StockItem> {
  public final StockDetailsActivity activity;

  public StockItemCallback(StockDetailsActivity activity) {
    this.activity = activity;
  }

  @Override public final void success(StockItem item, Response response) {
    // The event fires only when the activity's current item has id 0, and this check runs before
    // the activity finishes.
    if (activity.stockItem.id == 0) {
      AppConfig.AnalyticsEvents.AddGoods.send();
    }

    Intent data = new Intent();
    // Whatever reads the result must use this exact extra key string.
    data.putExtra("StockDetailsActivity.EXTRA_STOCK_ITEM", item);
    activity.setResult(Activity.RESULT_OK, data);
    activity.finish();
  }

  @Override public final void failure(RetrofitError error) {
  }
}
