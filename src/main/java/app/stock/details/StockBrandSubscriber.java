/*
 * Receives the result of a brand-list request made from the stock details screen. On a result it
 * hides loading, stores the list in activity.brands and opens StockBrandListActivity for a result,
 * passing the list as an extra. On failure it only hides loading and forwards a RetrofitError to
 * CustomerApi's error handling.
 */
package app.stock.details;

import android.content.Intent;

import app.api.callbacks.CustomerApi;

import app.subscribers.ApiSubscriber;

import utils.AppUtils;

import java.util.ArrayList;

import retrofit.RetrofitError;

import ru.dalvetix.screens.stock.brand.StockBrandListActivity;
import ru.dalvetix.screens.stock.sockdetails.StockDetailsActivity;

public final class StockBrandSubscriber extends ApiSubscriber {
  public final StockDetailsActivity activity;

  public StockBrandSubscriber(StockDetailsActivity activity) {
    super();
    this.activity = activity;
  }

  @Override public final void onCompleted() {
  }

  @Override public final void onFailure(Throwable e) {
    AppUtils.setLoading(false);

    // Any other Throwable type only turns the loading indicator off.
    if (e instanceof RetrofitError) {
      CustomerApi.getInstance().handleError((RetrofitError) e, false);
    }
  }

  @Override public final void onResult(Object list) {
    AppUtils.setLoading(false);
    // The result must be an ArrayList or null, or the cast throws ClassCastException.
    activity.brands = (ArrayList) list;
    String brandExtra = StockBrandListActivity.BRAND_EXTRA;

    Intent intent = new Intent(activity, StockBrandListActivity.class);
    // When the result is null, the brand list screen starts with no brand extra.
    if (activity.brands != null) {
      intent.putExtra(StockBrandListActivity.BRAND_EXTRA, activity.brands);
    }
    // The details activity's result handling must check for this same request code, 9358.
    activity.startActivityForResult(intent, 9358);
  }
}
