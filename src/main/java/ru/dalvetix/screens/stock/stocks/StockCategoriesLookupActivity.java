/*
 * Shows one stock's categories as a pick list and hands the choice back to the caller. onCreate
 * reads the stock from the intent, loads every stock, picks one out with the ActionDispatcher
 * predicate and fills CategoryAdapter with its categories filtered by ActionDispatcher2. While
 * showCreateItem is on, a leading row offers a custom category, so adapter positions sit one above
 * category indexes. Every result is RESULT_OK carrying the stock. A category name is added only
 * when a real category row is tapped. If there are no categories to show, the screen closes at
 * once with the stock alone.
 */
package ru.dalvetix.screens.stock.stocks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import nh.BaseSubscriber;

import retrofit.RetrofitError;

import ru.dalvetix.client.R;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.screens.BaseOfflineActivity;

import app.api.callbacks.CustomerApi;
import app.booking.ActionDispatcher;
import app.booking.ActionDispatcher2;
import app.salon.ui.ViewUtils;

import keys.KeyBuilder;

public class StockCategoriesLookupActivity extends BaseOfflineActivity implements AdapterView.OnItemClickListener {
    /**
     * Keys are built by KeyBuilder from the StockLookupListActivity class name plus a suffix, so
     * callers have to use these constants rather than literal strings.
     */
    public static final String EXTRA_STOCK = KeyBuilder.appendClassName(StockLookupListActivity.class, new StringBuilder(), ".STOCK");
    public static final String EXTRA_USED_NAMES = KeyBuilder.appendClassName(StockLookupListActivity.class, new StringBuilder(), ".USED_NAMES");

    public static final String EXTRA_RESULT_STOCK_CATEGORY = KeyBuilder.appendClassName(StockLookupListActivity.class, new StringBuilder(), ".RESULT_STOCK_CATEGORY");
    public static final String EXTRA_RESULT_STOCK = KeyBuilder.appendClassName(StockLookupListActivity.class, new StringBuilder(), ".RESULT_STOCK");

    public ListView listView;
    public View progressView;
    public View emptyView;
    public CategoryAdapter adapter;
    public ArrayList<String> usedNames;
    public Stock stock;
    /**
     * Nothing in this class changes it, so the list carries a leading create-custom row and every
     * category sits one position lower.
     */
    public boolean showCreateItem = true;

    public final class CategoryAdapter extends BaseAdapter {
        public ArrayList<StockCategory> items = new ArrayList<>();

        @Override
        public int getCount() {
            // One extra row for the create entry; three categories give a count of four.
            return items.size() + (showCreateItem ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // Indexes items directly with no offset for the create row, so callers pass an already
            // shifted index, as onItemClick does with position - 1.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = ViewUtils.inflate2(viewGroup, R.layout.list_item_category, viewGroup, false);
            }
            // The disclosure arrow is shown whenever the create row is enabled.
            view.findViewById(R.id.disclosure).setVisibility(showCreateItem ? View.VISIBLE : View.GONE);

            TextView nameView = (TextView) view.findViewById(R.id.name);
            // Position 0 is the create row while showCreateItem is on; it gets the custom-category
            // label and an add icon.
            if (showCreateItem && position == 0) {
                getLayoutInflater().inflate(R.layout.list_item_category, listView, false);

                nameView.setText(R.string.store_details_create_category_custom);
                nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_event_add_service, 0, 0, 0);
                // Padding of 8 dp, converted to pixels for this screen's density.
                int drawablePadding = AppUtils.dpToPx(8.0F, StockCategoriesLookupActivity.this);
                nameView.setCompoundDrawablePadding(drawablePadding);
            } else {
                // Undoes the shift from the create row: position 1 reads items[0] and position 3
                // reads items[2].
                int idx = showCreateItem ? position - 1 : position;
                StockCategory item = items.get(idx);
                nameView.setText(item.name);
                // Clears the icon, since a recycled view may come from the create row.
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            return view;
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The stock is always put in the result; a missing EXTRA_RESULT_STOCK_CATEGORY tells the
        // caller that the custom row was chosen.
        Intent result = new Intent();
        // Position 0 is the "create custom category" row
        if (position > 0) {
            // Shifts back by one because getItem does not skip the create row.
            StockCategory stockCategory= (StockCategory) adapter.getItem(position - 1);
            result.putExtra(EXTRA_RESULT_STOCK_CATEGORY, stockCategory.name);
        }

        result.putExtra(EXTRA_RESULT_STOCK, stock);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar(getString(R.string.store_details_create_category));
        setContentView(R.layout.activity_category_list);
        ensureAppStarted();

        listView = (ListView) findViewById(R.id.list_view);
        emptyView = findViewById(R.id.list_empty_view);
        progressView = findViewById(com.facebook.R.id.progress_bar);

        adapter = new CategoryAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The stock from the caller is returned unchanged in every result.
        usedNames = getIntent().getStringArrayListExtra(EXTRA_USED_NAMES);
        stock = getIntent().getParcelableExtra(EXTRA_STOCK);
        AppUtils.setProgressVisible(false);
        // Categories come from the stock that the ActionDispatcher predicate picks out of the
        // freshly loaded list, not from the stock passed in the intent.
        CustomerApi.getInstance().getStocks2(true, null, "all")
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Stops the refresh indicator; only Retrofit errors go to handleError, and
                        // other failures leave the list as it is.
                        AppUtils.setRefreshing(false);
                        if (throwable instanceof RetrofitError) {
                            RetrofitError retrofitError = (RetrofitError) throwable;
                            CustomerApi.getInstance().handleError(retrofitError, false);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        List<Stock> stocks = (List<Stock>) o;
                        AppUtils.setRefreshing(false);
                        // Skips the update once the activity is already finishing.
                        if (isFinishing()) {
                            return;
                        }

                        Stock stock1 = AppUtils.find(stocks, new ActionDispatcher(StockCategoriesLookupActivity.this, 17));
                        // With no matching stock or no categories there is nothing to choose, so
                        // the screen returns RESULT_OK with only the stock and closes.
                        if (stock1 != null && stock1.stock_item_categories != null && !stock1.stock_item_categories.isEmpty()) {
                            ArrayList<StockCategory> items = AppUtils.filterItems(stock1.stock_item_categories, new ActionDispatcher2(StockCategoriesLookupActivity.this, 24));

                            // Replaces rather than appends, so a repeated delivery does not
                            // duplicate rows.
                            adapter.items.clear();
                            adapter.items.addAll(items);
                            adapter.notifyDataSetChanged();
                            progressView.setVisibility(View.GONE);
                            // While showCreateItem is on, the list stays visible and the empty
                            // view stays hidden even with zero categories, because the create row
                            // is still there.
                            listView.setVisibility(!items.isEmpty() || showCreateItem ? View.VISIBLE : View.GONE);
                            emptyView.setVisibility(items.isEmpty() && !showCreateItem ? View.VISIBLE : View.GONE);
                        } else {
                            Intent result = new Intent();
                            result.putExtra(EXTRA_RESULT_STOCK, StockCategoriesLookupActivity.this.stock);
                            setResult(Activity.RESULT_OK, result);
                            finish();
                        }
                    }

                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation closes without setting a result, so the caller gets the default
            // cancelled result.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
