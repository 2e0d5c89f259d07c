/*
 * Loads the items that are in stock on a background thread and lists their names; tapping one
 * returns it. Results are posted back to the UI thread and shown by show, and a load error closes
 * the screen. select returns the item together with the operation type from the launching intent,
 * and onDestroy drops a request that is still running.
 */
package ru.dalvetix.screens.stock.session;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;

import ru.dalvetix.client.R;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.model.stock.StockItemResult;

import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Picks the stock item a session uses or sells. The operation type it was opened for comes back
 * with the chosen item, so the caller can open the quantity screen for it.
 */
public class StockSelectionActivity extends AppCompatActivity {
    public static final int DEFAULT_MODE = 0;
    public static final String EXTRA_OPERATION_TYPE = "StockSelectionActivity.EXTRA_OPERATION_TYPE";
    public static final String EXTRA_STOCK_ITEM = "StockSelectionActivity.EXTRA_STOCK_ITEM";

    public ListView listView;
    public final ArrayList<StockItem> items = new ArrayList<>();
    public Subscription request;

    public static MovementItem.OperationType getOperationType(Intent intent) {
        // The extra holds the ordinal of an OperationType constant; when it is missing, the first
        // constant is used.
        return MovementItem.OperationType.values()[intent.getIntExtra(EXTRA_OPERATION_TYPE, 0)];
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_selection);
        setTitle(R.string.store_session_add_operation);
        listView = findViewById(R.id.stock_item_list);
        listView.setOnItemClickListener((parent, view, position, id) -> select(items.get(position)));
        // only what is in stock can be written off or sold
        request = ApiProvider.getApi().getStockItems(CustomerApi.getInstance().getSessionKey(), false, 0, 0, null, null,
                        Boolean.TRUE, "name", null)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> runOnUiThread(() -> show(result)), error -> runOnUiThread(this::finish));
    }

    public final void show(StockItemResult result) {
        // A result can arrive after the screen has started finishing, for example after the user
        // left it; it is then dropped.
        if (isFinishing()) {
            return;
        }
        items.clear();
        if (result.stock_items != null) {
            // A null list from the server shows as an empty list.
            items.addAll(result.stock_items);
        }
        ArrayList<String> names = new ArrayList<>();
        for (StockItem item : items) {
            names.add(item.name);
        }
        // names is built in the same order as items, so a tapped position picks the matching item
        // in select.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    public final void select(StockItem item) {
        Intent data = new Intent();
        data.putExtra(EXTRA_STOCK_ITEM, item);
        // The type is echoed back as an ordinal, read with getOperationType, so the caller can
        // open the operation screen without keeping what it asked for.
        data.putExtra(EXTRA_OPERATION_TYPE, getOperationType(getIntent()).ordinal());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onDestroy() {
        if (request != null) {
            request.unsubscribe();
        }
        super.onDestroy();
    }
}
