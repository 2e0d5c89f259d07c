/*
 * Edits one stock movement (income, write-off or sale) and returns it to the caller as an activity
 * result. start or startFromFragment put the stock item, the operation ordinal and an optional
 * existing movement into the intent. onCreate unpacks them, fills the form and records the
 * movement's hash. The accept menu item runs accept, which checks the fields, lets the price panel
 * confirm, copies the form into the movement and sets a result only when something changed. A date
 * picked in MonthPicker arrives through onActivityResult and is written straight into the
 * movement.
 */
package ru.dalvetix.screens.stock.session;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.internal.AcceptAgainRunnable;

import app.stock.session.MovementPriceEditor;
import app.filter.DecimalInputFilter;
import ru.dalvetix.ui.ClickHandler;

import utils.AppUtils;

import java.math.BigDecimal;
import java.util.Date;

import repository.EventRepository;

import handlers.AddManuallyClickListener;

import ru.dalvetix.client.R;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.MovementItem.OperationType;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.screens.consumption.MonthPicker;

public class StockSessionOperationActivity extends BaseOfflineActivity {

	/**
	 * Set from the intent; when the intent has none, onCreate looks the item up by the movement's
	 * stock_item_id, so after onCreate it is null only if that lookup failed.
	 */
	public StockItem stockItem;
	public OperationType operationType;
	public TextView dateView;
	public TextView customerView;
	/**
	 * Stays null when no stock item could be found, and accept then skips the price confirmation.
	 */
	public MovementPriceEditor panel;
	public Button removeButton;
	public MovementItem movement;
	/**
	 * Hash of the movement taken in onCreate before any edits; accept compares against it to
	 * decide whether to return a result.
	 */
	public int originalMovementHash = NO_VALUE;
	public TextView descriptionView;
	public TextView priceView;
	public TextView quantityView;

	/**
	 * removed marks a deletion request; the menu passes false. Both checks show the same
	 * empty-field toast and stop before the movement is touched. The price may be empty only for a
	 * plain write-off (outcome).
	 */
	public final void accept(boolean removed) {
		if (quantityView.getText().length() == 0) {
			AppUtils.showToast(this, R.string.login_toast_text_empty);
			return;
		}

		if (priceView.getText().length() == 0 && operationType!=OperationType.outcome) {
			AppUtils.showToast(this, R.string.login_toast_text_empty);
			return;
		}

		// confirmPriceUpdate() gates the rest of this method; the object passed in receives the same removed
		// flag.
		if (panel == null || panel.confirmPriceUpdate(new AcceptAgainRunnable(this, removed, 2))) {
			
			// Copies the item's id and name on each accept, so a movement opened without an item
			// takes the values of the item found by id in onCreate.
			if (stockItem != null) {
				movement.stock_item_id = stockItem.id;
				movement.stock_item_name = stockItem.name;
			}
			movement.operation_type = operationType;
			movement.quantity = Integer.parseInt(quantityView.getText()
					.toString());

			// The price is stored in hundredths: "12.5" becomes 1250. An empty price leaves
			// total_price as it was.
			if (priceView.getText().length() > 0) {
				movement.total_price = new BigDecimal(priceView.getText()
						.toString()).movePointRight(2);
			}
			movement.description = descriptionView.getText().toString();
			
			// A result is set for a removal, a new movement (id still NO_VALUE) or a changed hash.
			// An unchanged existing movement finishes without setResult, so the caller gets
			// RESULT_CANCELED.
			if (removed || movement.id == NO_VALUE || originalMovementHash != movement.hashCode()) {
				Intent intent = new Intent();
				intent.putExtra("StockOperationActivity.EXTRA_MOVEMENT", movement);
				if (removed) {
					intent.putExtra("StockOperationActivity.EXTRA_REMOVED", true);
				}
				setResult(RESULT_OK, intent);
	
			}
			
			finish();
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Date picked in MonthPicker
			if (requestCode == 3872) {
				// Writing the date into the movement also changes its hash, so a date change alone
				// makes accept return a result.
				movement.date = (Date) data
						.getSerializableExtra(MonthPicker.extraDate);
				dateView.setText(AppUtils.formatDate(movement.date));
			}
		}

	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		stockItem = getIntent().getParcelableExtra("StockOperationActivity.EXTRA_STOCK_ITEM");

		// The ordinal written by start or startFromFragment is mapped back through values(), so
		// both sides depend on the enum order; a missing extra gives values()[0].
		operationType = OperationType.values()[getIntent().getIntExtra(
				"StockOperationActivity.EXTRA_OPERATION", 0)];
		movement = getIntent().hasExtra(
				"StockOperationActivity.EXTRA_MOVEMENT") ? (MovementItem) getIntent().getParcelableExtra(
				"StockOperationActivity.EXTRA_MOVEMENT") : new MovementItem();
		// Used to check whether the user changed the initially passed movement item
		// or created a new one
		originalMovementHash = movement.hashCode();

		// Starts as the replenish text, so any type not named in the switch keeps that header.
		String stockHeader = getString(R.string.store_details_replenish);
		switch (operationType) {
		case income:
			stockHeader = getString(R.string.store_details_replenish);
			break;
		case outcome:
			stockHeader = getString(R.string.store_details_write_off);
			break;
		case outcome_sell:
			stockHeader = getString(R.string.store_details_sell);
			break;
		}

		// Without a passed item, the header falls back to the name stored in the movement.
		stockHeader = stockItem != null ? stockHeader + " "
				+ stockItem.name : stockHeader + " " + movement.stock_item_name;
		setupActionBar(stockHeader);
		setContentView(R.layout.activity_stock_item_movement);

		removeButton = (Button) findView(R.id.remove);

		dateView = (TextView) findViewById(R.id.movement_date);
		quantityView = (TextView) findViewById(R.id.movement_number);
		priceView = (TextView) findViewById(R.id.movement_price);
		descriptionView = (TextView) findViewById(R.id.movement_description);
		customerView = (TextView) findViewById(R.id.movement_customer);
		customerView.setVisibility(View.GONE);
		findViewById(R.id.movement_customer_header).setVisibility(
				View.GONE);

		priceView.setFilters(new InputFilter[] { new DecimalInputFilter(2) });

		// The date row shows only for movements opened without an item and not tied to a calendar
		// event. Its text and click handler are set whenever no item was passed.
		dateView.setVisibility(stockItem == null
				&& movement.calendar_event_id == NO_VALUE ? View.VISIBLE
				: View.GONE);
		if (stockItem == null) {
			dateView.setText(AppUtils.formatDate(movement.date));
			dateView.setOnClickListener(new ClickHandler(this, 26));
		}
		findViewById(R.id.movement_date_header).setVisibility(View.GONE);

		// Edit mode fills the fields from the passed movement and offers the remove button. Stored
		// hundredths are shown as units, so 1250 becomes "12.50". A new movement keeps empty
		// fields and no remove button.
		if (getIntent().hasExtra("StockOperationActivity.EXTRA_MOVEMENT")) {
			quantityView.setText(Integer.toString(movement.quantity));
			descriptionView.setText(movement.description);
			priceView.setText(movement.total_price.movePointLeft(2).toString());
			removeButton.setVisibility(View.VISIBLE);
		} else {
			removeButton.setVisibility(View.GONE);
		}
		removeButton.setOnClickListener(new AddManuallyClickListener(this, 7));

        if (stockItem != null) {
			panel = new MovementPriceEditor(findView(R.id.root),
					stockItem, operationType == OperationType.income);
		} else {
			// Returning here leaves panel null, which accept checks for.
			stockItem = EventRepository.findStockItem(
					movement.stock_item_id);
			if (stockItem == null)
				return;
			panel = new MovementPriceEditor(findView(R.id.root),
					stockItem, operationType == OperationType.income);
		}
	}

    /**
     * A null movement is left out of the intent, and the opened screen then creates a new
     * movement.
     */
    public static void start(Activity from, StockItem stockItem,
			OperationType operationType, MovementItem movement, int requestCode) {
		Intent intent = new Intent(from, StockSessionOperationActivity.class);
		intent.putExtra("StockOperationActivity.EXTRA_STOCK_ITEM", stockItem);
		intent.putExtra("StockOperationActivity.EXTRA_OPERATION", operationType.ordinal());
		if (movement != null) {
			intent.putExtra("StockOperationActivity.EXTRA_MOVEMENT", movement);
		}
		from.startActivityForResult(intent, requestCode);
	}

	/**
	 * Same extras as start, but launched through the fragment so the fragment receives the result.
	 */
	public static void startFromFragment(Fragment from, StockItem stockItem,
			OperationType operationType, MovementItem movement, int requestCode) {
		Intent intent = new Intent(from.getActivity(),
				StockSessionOperationActivity.class);
		intent.putExtra("StockOperationActivity.EXTRA_STOCK_ITEM", stockItem);
		intent.putExtra("StockOperationActivity.EXTRA_OPERATION", operationType.ordinal());
		if (movement != null) {
			intent.putExtra("StockOperationActivity.EXTRA_MOVEMENT", movement);
		}
		from.startActivityForResult(intent, requestCode);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.accept_stock_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Up navigation closes without a result; only the accept item goes through accept.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}


        if (item.getItemId() == R.id.action_stock_accept) {
			accept(false);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sentinel for an unset id and for the initial hash.
	 */
	public static final int NO_VALUE = 0;
}
