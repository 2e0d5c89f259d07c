/*
 * Shows the tree of stocks so the user can pick the filter for stock movements. onCreate shows the
 * progress indicator and subscribes to the full stock list, handing each emitted list, or the
 * error, to a StocksLoadCallback built on this screen. selectFilter returns the pick and closes
 * the screen, and onDestroy drops the subscription.
 */
package ru.dalvetix.screens.stock.movement.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.api.callbacks.CustomerApi;
import nh.BaseSubscriber;
import retrofit.RetrofitError;
import ru.dalvetix.client.R;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockBrand;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;
import rx.Subscription;
import stockfilter.StocksLoadCallback;
import utils.AppUtils;

/**
 * Picks the filter of the stock movements and report: a stock, or one of its categories, from
 * the tree of stocks. The pick comes back under EXTRA_STOCK, EXTRA_CATEGORY or EXTRA_BRAND.
 */
public class MovementFilterActivity extends BaseOfflineActivity {
    public static final String EXTRA_STOCK = MovementFilterActivity.class.getName() + ".EXTRA_STOCK";
    public static final String EXTRA_CATEGORY = MovementFilterActivity.class.getName() + ".EXTRA_CATEGORY";
    public static final String EXTRA_BRAND = MovementFilterActivity.class.getName() + ".EXTRA_BRAND";
    /** Screen mode read by the navigation listener. */
    public static int mode;

    public RecyclerView recyclerView;
    public StockCategoriesTreeActivity.TreeAdapter treeAdapter;
    public Subscription subscription;

    /**
     * Only the non-null arguments are put into the result, so the caller learns what was picked
     * from which extras are present; with all three null it still gets RESULT_OK with no extra.
     */
    public static void selectFilter(MovementFilterActivity activity, StockBrand brand, StockCategory category, Stock stock) {
        Intent data = new Intent();
        if (brand != null) {
            data.putExtra(EXTRA_BRAND, brand);
        }
        if (category != null) {
            data.putExtra(EXTRA_CATEGORY, category);
        }
        if (stock != null) {
            data.putExtra(EXTRA_STOCK, stock);
        }
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar(getString(R.string.store_details_category_select));
        setContentView(R.layout.activity_stock_list);
        ensureAppStarted();
        recyclerView = (RecyclerView) findViewById(R.id.list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        AppUtils.setProgressVisible(true);
        final StocksLoadCallback callback = new StocksLoadCallback(this);
        // The subscription is kept so onDestroy can stop a load that is still running.
        subscription = CustomerApi.getInstance().getStocks2(null, null, "all").subscribe(new BaseSubscriber<List<Stock>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The error is wrapped as an unexpected RetrofitError with no URL, so the
                // Retrofit-style callback can handle it like any failed request.
                callback.failure(RetrofitError.unexpectedError(null, e));
            }

            @Override
            public void onNext(List<Stock> stocks) {
                // Each emitted list goes to the callback with no Response, since the stream has
                // none to pass.
                callback.success(stocks, null);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (subscription != null) {
            // Unsubscribing keeps a late result from reaching the destroyed screen.
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up button closes the screen without calling setResult, so the caller receives
            // RESULT_CANCELED and no filter.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
