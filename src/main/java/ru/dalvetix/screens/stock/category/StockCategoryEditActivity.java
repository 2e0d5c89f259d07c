/*
 * Edits one stock category on a form with a name field and a remove link. The starting category
 * comes from the intent: an existing one fills the name and shows the remove link, otherwise an
 * empty category is made; a passed stock sets its stock id, and a passed name replaces the field.
 * Save sends the name, stock id and active flag with the session key, updating when the category
 * has an id and creating it otherwise. Both save and remove end in resultCallback, which hands the
 * result to the caller and closes the screen.
 */
package ru.dalvetix.screens.stock.category;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.api.callbacks.HandOnCallback;
import app.api.callbacks.SaveStockCategoryCallback;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.client.R;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.screens.BaseOfflineActivity;
import utils.AppUtils;

/**
 * Creates, renames or removes a category of a stock. A new category gets its stock from
 * EXTRA_STOCK and may start with EXTRA_CATEGORY_NAME; an existing one comes in EXTRA_CATEGORY.
 */
public class StockCategoryEditActivity extends BaseOfflineActivity {
    public static final String EXTRA_CATEGORY = StockCategoryEditActivity.class.getName() + ".EXTRA_CATEGORY";
    public static final String EXTRA_STOCK = StockCategoryEditActivity.class.getName() + ".EXTRA_STOCK";
    public static final String EXTRA_CATEGORY_NAME = StockCategoryEditActivity.class.getName() + ".EXTRA_CATEGORY_NAME";

    public EditText nameEdit;
    public StockCategory category;

    /** Returns the saved category, or just RESULT_OK after a removal, and closes the screen. */
    public final Callback<Object> resultCallback = new Callback<Object>() {
        @Override
        public void success(Object result, Response response) {
            Intent data = new Intent();
            // The instanceof check is what tells a save from a removal: only a saved category is
            // put under EXTRA_CATEGORY, so the caller can tell the two apart by that extra.
            if (result instanceof StockCategory) {
                data.putExtra(EXTRA_CATEGORY, (StockCategory) result);
            }
            setResult(Activity.RESULT_OK, data);
            finish();
        }

        @Override
        public void failure(RetrofitError error) {
            // On failure the screen stays open with its input so the user can try again; only the
            // loading indicator is turned off.
            AppUtils.setLoading(false);
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar(getString(R.string.store_details_create_category));
        ensureAppStarted();
        setContentView(R.layout.activity_stock_edit);

        nameEdit = (EditText) findViewById(R.id.consumption_category_name);
        TextView removeView = (TextView) findViewById(R.id.consumption_remove);
        removeView.setText(R.string.consumption_remove_category);
        removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.setLoading(true);
                // The remove link is visible only for a category that came in EXTRA_CATEGORY, so
                // category.id here is that stored category's id.
                ApiProvider.getApi().deleteStockCategory(category.id, CustomerApi.getInstance().getSessionKey(), new HandOnCallback<>(resultCallback));
            }
        });

        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_CATEGORY)) {
            category = intent.getParcelableExtra(EXTRA_CATEGORY);
            removeView.setVisibility(View.VISIBLE);
            nameEdit.setText(category.name);
        } else {
            category = new StockCategory();
            removeView.setVisibility(View.GONE);
        }
        // This is applied after either branch, so a stock passed along with an existing category
        // also replaces that category's stock id.
        Stock stock = intent.getParcelableExtra(EXTRA_STOCK);
        if (stock != null) {
            category.stock_id = stock.id;
        }
        // This is read last, so a passed name wins over the name of an existing category.
        if (intent.getStringExtra(EXTRA_CATEGORY_NAME) != null) {
            nameEdit.setText(intent.getStringExtra(EXTRA_CATEGORY_NAME));
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_save:
                // An empty name only shows the hint as a message and sends nothing, and the screen
                // stays open.
                if (TextUtils.isEmpty(nameEdit.getText())) {
                    AppUtils.showMessage(this, R.string.store_category_name_hint);
                    break;
                }
                category.name = nameEdit.getText().toString();
                HashMap<String, String> params = new HashMap<>();
                params.put("session_key", CustomerApi.getInstance().getSessionKey());
                params.put("name", category.name);
                params.put("stock_id", Integer.toString(category.stock_id));
                params.put("active", Boolean.toString(category.active));
                SaveStockCategoryCallback callback = new SaveStockCategoryCallback(resultCallback);
                // An id above zero marks a stored category, which is updated by its id; a new
                // category still has id 0 and is created. For example, id 12 goes to
                // putStockCategory(12, ...).
                if (category.id > 0) {
                    ApiProvider.getApi().putStockCategory(category.id, params, callback);
                } else {
                    ApiProvider.getApi().postStockCategory(params, callback);
                }
                break;
        }
        // Both handled cases still fall through to the superclass and return its result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_session, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
