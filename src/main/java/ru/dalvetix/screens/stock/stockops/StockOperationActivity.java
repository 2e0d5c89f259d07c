/*
 * Records one stock movement (income, write-off or sale) for a single StockItem and reports
 * RESULT_OK to the launching screen. launch packs the item and the operation's ordinal into the
 * intent, and onCreate unpacks them, sets the title and shows the customer row only for sales. The
 * date and customer are picked on other screens and arrive in onActivityResult. saveOperation
 * validates the form, then either sends the movement through CustomerApi when isOffline() is true
 * or queues it locally as an EntityChanges record. Both paths end in showSuccessAndFinish, which
 * toasts the quantity and closes.
 */
package ru.dalvetix.screens.stock.stockops;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.api.callbacks.CustomerApi;
import app.changes.EntityChangeStore;
import app.filter.DecimalInputFilter;
import app.session.DispatchRunnable;
import app.stock.session.MovementPriceEditor;
import app.ui.listeners2.MultiActionClickListener;

import utils.AppUtils;

import java.math.BigDecimal;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.screens.consumption.MonthPicker;
import ru.dalvetix.ui.ClickHandler;

import repository.EventRepository;

public class StockOperationActivity extends BaseOfflineActivity {
    /**
     * Sent as the calendar event id, so a movement made here is tied to no event.
     */
    public static final int DEFAULT_ID = 0;

    /**
     * The operation type travels as its ordinal, so onCreate must index values() in the same enum
     * order; the request code comes back to the caller's onActivityResult.
     */
    public static void launch(Activity context, StockItem stockItem, MovementItem.OperationType type, int requestCode) {
        Intent intent = new Intent(context, StockOperationActivity.class);
        intent.putExtra("StockOperationActivity.EXTRA_STOCK_ITEM", stockItem);
        intent.putExtra("StockOperationActivity.EXTRA_OPERATION", type.ordinal());
        context.startActivityForResult(intent, requestCode);
    }

    public TextView dateView;
    public TextView numberView;
    public TextView priceView;
    public TextView descriptionView;

    /**
     * Defaults to the start of today and is replaced when a date is picked.
     */
    public Date date = AppUtils.startOfDay(new Date());
    public MovementPriceEditor validator;
    public StockItem stockItem;
    public TextView customerView;
    public String customerName;
    /**
     * Stays 0 until a contact is picked; saveOperation refuses a sale while it is 0.
     */
    public int customerId;
    public MovementItem.OperationType operationType;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        stockItem = (StockItem)getIntent().getParcelableExtra("StockOperationActivity.EXTRA_STOCK_ITEM");
        // A missing extra yields ordinal 0, the first declared OperationType.
        operationType = MovementItem.OperationType.values()[getIntent().getIntExtra("StockOperationActivity.EXTRA_OPERATION", 0)];

        // The replenish title is the default, so only outcome and outcome_sell override it.
        int actionBarResId = R.string.store_details_replenish;

        switch (operationType) {
            case outcome :
                actionBarResId = R.string.store_details_write_off;
                break;
            case outcome_sell :
                actionBarResId = R.string.store_details_sell;
                break;
        }

        setupActionBar(getString(actionBarResId));

        setContentView(R.layout.activity_stock_item_movement);

        dateView = (TextView) findViewById(R.id.movement_date);
        numberView = (TextView)findViewById(R.id.movement_number);
        priceView = (TextView)findViewById(R.id.movement_price);
        descriptionView= (TextView)findViewById(R.id.movement_description);
        customerView = (TextView)findViewById(R.id.movement_customer);

        priceView.setFilters(new InputFilter[]{new DecimalInputFilter(2)});

        dateView.setOnClickListener(new MultiActionClickListener(this, 25));

        dateView.setText(AppUtils.formatDate(date));

        if (!TextUtils.isEmpty(customerName))
            customerView.setText(customerName);


        // Only sales have a buyer, so the customer header and field are hidden for income and
        // write-off.
        if (operationType == MovementItem.OperationType.outcome_sell) {
            findViewById(R.id.movement_customer_header).setVisibility(View.VISIBLE);
            customerView.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.movement_customer_header).setVisibility(View.GONE);
            customerView.setVisibility(View.GONE);
        }

        customerView.setOnClickListener(new ClickHandler(this, 27));

        // The editor gets the root view, the item and whether this is an income; saveOperation
        // later asks it to confirm any price change.
        validator = new MovementPriceEditor(findView(R.id.root), stockItem, operationType == MovementItem.OperationType.income);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.accept_stock_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.action_stock_accept) {
            saveOperation();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    /**
     * The checks run in order and stop at the first failure, each showing the same empty-field
     * warning: date set, quantity entered, price entered unless this is a write-off, and customer
     * chosen for a sale.
     */
    public final void saveOperation() {

        if (null == date) {
            AppUtils.showWarning(this, R.string.login_toast_text_empty);
            return;
        }

        if (0 == numberView.getText().length()) {
            AppUtils.showWarning(this, R.string.login_toast_text_empty);
            return;
        }


        if (0 == priceView.getText().length() && operationType != MovementItem.OperationType.outcome) {
            AppUtils.showWarning(this, R.string.login_toast_text_empty);
            return;
        }

        if (operationType == MovementItem.OperationType.outcome_sell && customerId == 0) {
            AppUtils.showWarning(this, R.string.login_toast_text_empty);
            return;
        }

        // A false result stops the save here, with no further message from this method.
        if (!validator.confirmPriceUpdate(new DispatchRunnable(this, 9))) {
            return;
        }

        boolean offline = isOffline();

        if (offline) {
            // The price text becomes a BigDecimal with the point moved two places right, so
            // "12.50" becomes 1250. An empty price, allowed only for a write-off, is sent as null.
            CustomerApi.getInstance().saveStockMovement(operationType, stockItem.id, Integer.parseInt(numberView.getText().toString()),
                    0 < priceView.getText().length() ? new BigDecimal(priceView.getText().toString()).movePointRight(2) : null,
                    descriptionView.getText().toString(), date, customerId, DEFAULT_ID, new Callback<MovementItem>() {
                        @Override
                        public void success(MovementItem movementItem, Response response) {
                            showSuccessAndFinish();
                        }
                        // A failure does nothing here, so the form stays open with its values.
                        @Override
                        public void failure(RetrofitError retrofitError) {
                        }
                    });
        } else {
            // The movement is stored locally with the same fields the online call sends, wrapped
            // in EntityChanges under the id from EntityChangeStore.getMinEntityId(), and the
            // screen finishes without a server call. StockItemCardActivity reads EntityChanges
            // rows of class MovementItem back when it recomputes quantities.
            MovementItem item = new MovementItem();
            item.stock_item_id = stockItem.id;
            item.quantity = Integer.parseInt(numberView.getText().toString());
            item.total_price = 0 < priceView.getText().length() ? new BigDecimal(priceView.getText().toString()).movePointRight(2) : null;
            item.description = descriptionView.getText().toString();
            item.date = date;
            item.customer_id = customerId;
            item.calendar_event_id = DEFAULT_ID;
            item.operation_type = operationType;

            EntityChanges.create(EntityChangeStore.getMinEntityId(),
                    item).save();

            showSuccessAndFinish();
        }
    }

    public final void showSuccessAndFinish() {
        // The quantity is parsed again and joined with the unit name, e.g. "5 " + unit, then
        // inserted into the success string for this operation type.
        String number = Integer.parseInt(numberView.getText().toString()) + " " + stockItem.getUnitName(this);
        String messageFormat = "";
        switch (operationType) {
            case income:
                messageFormat = getString(R.string.store_movement_income_success, number);
                break;
            case outcome_sell:
                messageFormat = getString(R.string.store_movement_sell_success, number);
                break;
            case outcome:
                messageFormat = getString(R.string.store_movement_outcome_success, number);
                break;
        }

        // The result carries no data; on RESULT_OK the card screen refetches or rebuilds the item
        // itself.
        setResult(RESULT_OK);
        Toast.makeText(appState, messageFormat, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Two picker results are handled: 3553 carries a Date under MonthPicker.extraDate, and
        // 2824 carries a contact_id that is looked up locally; an unknown contact leaves the
        // previous customer in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3553:
                    date = (Date) data.getSerializableExtra(MonthPicker.extraDate);
                    dateView.setText(AppUtils.formatDate(date));
                    break;
                case 2824:
                    Bundle bundle = data.getExtras();
                    int id = bundle.getInt("contact_id");
                    Contact contact = EventRepository.findContact(id);
                    if (null == contact) break;
                    // customerId takes the contact's profile_id, not the contact id, and this is
                    // the value sent with a sale.
                    customerId = contact.profile_id;
                    customerName = contact.getName();
                    customerView.setText(customerName);
                    break;
            }
        }
    }
}
