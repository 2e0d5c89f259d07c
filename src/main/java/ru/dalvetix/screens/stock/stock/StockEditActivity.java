/*
 * Creates a new stock, or renames or deletes an existing one, through SalonsAPI. An existing Stock
 * arrives as EXTRA_STOCK and reveals the remove control; otherwise a fresh active Stock is built.
 * EXTRA_STOCK_NAME, if given, prefills the name in either case. Saving sends the session key, name
 * and active flag, and both save and delete hand their outcome to callback objects built around
 * this activity.
 */
package ru.dalvetix.screens.stock.stock;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.api.callbacks.DeleteStockCallback;
import app.api.callbacks.SaveStockCallback;
import app.stock.edit.StockDeleteCallback;
import app.stock.edit.StockSaveCallback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import utils.AppUtils;

import java.util.HashMap;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.client.R;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.screens.BaseOfflineActivity;

public class StockEditActivity extends BaseOfflineActivity {

    /**
     * Intent keys are prefixed with the class name; callers should build extras from these
     * constants.
     */
    public static final String EXTRA_STOCK = StockEditActivity.class.getName() + ".EXTRA_STOCK";
    public static final String EXTRA_STOCK_NAME = StockEditActivity.class.getName() + ".EXTRA_STOCK_NAME";
    public EditText nameEdit;
    public Stock stock;
    public TextView removeView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar(getString(R.string.title_stock));
        ensureAppStarted();

        setContentView(R.layout.activity_stock_edit);

        nameEdit = (EditText) findViewById(R.id.consumption_category_name);
        removeView = (TextView) findViewById(R.id.consumption_remove);

        // The listener reads stock at click time, so it sees the value assigned later in onCreate.
        removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerApi customerApi = CustomerApi.getInstance();
                int id = stock.id;
                StockDeleteCallback deleteCallback = new StockDeleteCallback(StockEditActivity.this);
                SalonsAPI salonsApi = ApiProvider.getApi();
                AppUtils.setLoading(true);
                DeleteStockCallback callback = new DeleteStockCallback(id, deleteCallback);
                salonsApi.deleteStock(id, customerApi.getSessionKey(), callback);
            }
        });

        if (getIntent().hasExtra(EXTRA_STOCK)) {
            stock = (Stock) getIntent().getParcelableExtra(EXTRA_STOCK);
            removeView.setVisibility(View.VISIBLE);
            nameEdit.setText(stock.name);
        } else {
            stock = new Stock();
            // New stocks start active, and that flag is sent unchanged on save because this screen
            // has no control for it.
            stock.active = true;
        }

        // This is checked after EXTRA_STOCK, so a supplied name replaces the stored stock's name
        // in the field.
        if (getIntent().hasExtra(EXTRA_STOCK_NAME)) {
            nameEdit.setText(getIntent().getStringExtra(EXTRA_STOCK_NAME));
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_save:
                // An empty name stops the save and shows the name hint as a message; the screen
                // stays open.
                if (TextUtils.isEmpty(nameEdit.getText())) {
                    AppUtils.showMessage(this, R.string.store_stock_name_hint);
                    break;
                }
                stock.name = nameEdit.getText().toString();
                CustomerApi customerApi = CustomerApi.getInstance();
                StockSaveCallback saveCallback = new StockSaveCallback(this);
                SalonsAPI salonsApi = ApiProvider.getApi();
                HashMap<String, String> params = new HashMap<>();
                params.put("session_key", customerApi.getSessionKey());
                params.put("name", stock.name);
                // "active" is sent as the text "true" or "false".
                params.put("active", Boolean.toString(stock.active));
                SaveStockCallback callback = new SaveStockCallback(saveCallback);
                // existing stocks are updated, new ones are created
                if (stock.id > 0) {
                    salonsApi.putStock(stock.id, params, callback);
                } else {
                    salonsApi.postStock(params, callback);
                }
                break;
        }

        // Every case, handled or not, still reaches super, so the return value always comes from
        // the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_session, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
