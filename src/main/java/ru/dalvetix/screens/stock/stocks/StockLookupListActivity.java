/*
 * Shows a pickable list of stocks fetched from CustomerApi, with an optional first row for
 * creating a custom entry, and returns the choice to the caller. onCreate wires the ListView to
 * StockListAdapter and subscribes to getStocks2; on data it filters the stocks through
 * AppUtils.filter and fills the adapter's items, and on error it only switches the progress, list
 * and empty views. A tap finishes with RESULT_OK, carrying the tapped stock's name under
 * EXTRA_RESULT_BRAND, or no extra for the first row. The subscription is kept in a field so
 * onDestroy can unsubscribe it.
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

import app.api.callbacks.CustomerApi;
import app.booking.ActionDispatcher;
import app.salon.ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import nh.BaseSubscriber;
import rx.Subscription;

import retrofit.RetrofitError;

import ru.dalvetix.client.R;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.screens.BaseOfflineActivity;

import utils.AppUtils;

public class StockLookupListActivity extends BaseOfflineActivity implements AdapterView.OnItemClickListener {
    /**
     * Both extra keys are prefixed with this class's name, which scopes them to this screen.
     */
    public static final String EXTRA_STOCK_NAMES = StockLookupListActivity.class.getName() + ".STOCK_NAMES";
    public static final String EXTRA_RESULT_BRAND = StockLookupListActivity.class.getName() + ".RESULT_BRAND";

    public ArrayList<Stock> preselectedStocks;
    public ListView listView;
    /**
     * When true, adapter row 0 is the create-custom row and stocks start at row 1; it also keeps
     * the list visible when no stocks arrive.
     */
    public boolean showCreateItem = true;
    public View progressBar;
    public View emptyView;
    public StockListAdapter adapter;
    /**
     * Starts as an empty subscription, so onDestroy can call unsubscribe even before a request has
     * replaced it.
     */
    public Subscription subscription = rx.subscriptions.Subscriptions.empty();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar(getString(R.string.store_details_create_stock));
        setContentView(R.layout.activity_category_list);
        ensureAppStarted();

        listView = findViewById(R.id.list_view);
        progressBar = findViewById(com.facebook.R.id.progress_bar);
        emptyView = findViewById(R.id.list_empty_view);

        adapter = new StockListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        preselectedStocks = getIntent().getParcelableArrayListExtra(EXTRA_STOCK_NAMES);

        AppUtils.setLoading(false);
        // The returned Subscription replaces the empty one; results arrive as untyped Objects
        // through BaseSubscriber and are cast in onNext.
        subscription = CustomerApi.getInstance().getStocks2(true, null, null).subscribe(new BaseSubscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                AppUtils.clearLoading(false);

                // Only Retrofit failures are passed to the API error handler. Any other throwable
                // only ends the loading state and shows the list or empty view.
                if (e instanceof RetrofitError) {
                    final RetrofitError retrofitError = (RetrofitError) e;
                    CustomerApi.getInstance().handleError(retrofitError, false);
                }

                progressBar.setVisibility(View.GONE);
                // With the create row enabled the list stays visible so that row can still be
                // picked; otherwise the empty view replaces the list.
                listView.setVisibility(showCreateItem ? View.VISIBLE : View.GONE);
                emptyView.setVisibility(showCreateItem ? View.GONE : View.VISIBLE);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onNext(Object result) {
                List<Stock> stocks = (List<Stock>) result;
                AppUtils.clearLoading(false);
                // The stocks pass through AppUtils.filter with an ActionDispatcher bound to this
                // activity, and only the filtered list fills the adapter.
                ArrayList<Stock> preselectedFiltered = AppUtils.filter(stocks, new ActionDispatcher(StockLookupListActivity.this, 18));

                // Clearing before addAll replaces the rows instead of appending, so a repeated
                // onNext doesn't duplicate them; notifyDataSetChanged makes the ListView redraw.
                adapter.items.clear();
                adapter.items.addAll(preselectedFiltered);
                adapter.notifyDataSetChanged();

                progressBar.setVisibility(View.GONE);
                // Example: no stocks with showCreateItem true keeps the list visible with only the
                // create row and hides the empty view; the empty view appears only when the
                // filtered list is empty and showCreateItem is false.
                listView.setVisibility(preselectedFiltered.isEmpty() && !showCreateItem ? View.GONE : View.VISIBLE);
                emptyView.setVisibility(!preselectedFiltered.isEmpty() || showCreateItem ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();

        // Row 0 is the create row, so it returns RESULT_OK with no EXTRA_RESULT_BRAND; later rows
        // map to items at position - 1, so row 3 gives the third stock.
        if (position > 0) {
            final Stock result = (Stock) adapter.getItem(position - 1);

            data.putExtra(EXTRA_RESULT_BRAND, result.name);
        }

        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onDestroy() {
        subscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        // Home finishes the activity, but the event is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    public final class StockListAdapter extends BaseAdapter {
        public ArrayList<Stock> items = new ArrayList<>();

        @Override
        public int getCount() {
            // One extra row is counted for the create entry, so 4 stocks give 5 rows.
            return items.size() + (showCreateItem ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // Indexes items directly without the create-row offset, so callers pass an already
            // shifted index, as onItemClick does.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row if one is given; otherwise inflates list_item_category without
            // attaching it to the parent.
            convertView = (convertView != null) ?
                    convertView : ViewUtils.inflate2(parent, R.layout.list_item_category, parent, false);
            // The disclosure mark follows showCreateItem and applies to every row, not only the
            // create row.
            convertView.findViewById(R.id.disclosure).setVisibility(showCreateItem ? View.VISIBLE : View.GONE);
            final TextView nameTextView = convertView.findViewById(R.id.name);

            if (showCreateItem && position == 0) {
                getLayoutInflater().inflate(R.layout.list_item_category, listView, false);

                nameTextView.setText(R.string.store_details_create_stock_custom);
                nameTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_event_add_service, 0, 0, 0);
                nameTextView.setCompoundDrawablePadding(AppUtils.dpToPx(8, StockLookupListActivity.this));
            } else {
                // Shifts the position back by one when the create row occupies row 0.
                nameTextView.setText(items.get(showCreateItem ? position - 1 : position).name);
                // Recycled rows can come from either branch, so the stock branch clears the icon
                // that the create row sets.
                nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            return convertView;
        }

    }
}
