/*
 * Shows one stock item's details and lets the user start a write-off, sale or replenishment on it,
 * then hands a refreshed item back to the caller. The item comes from the launching intent; if the
 * intent has none, a blank StockItem is used, and its zero id marks it as new and hides the three
 * operation buttons. Each button opens StockOperationActivity with its own request code. When that
 * screen returns OK, onActivityResult either refetches the item through CustomerApi or rebuilds it
 * from the local repository plus pending movement records, then posts a StockMovementEvent and
 * closes. The menu, shown only when isOffline() is true, opens the item's edit screen under
 * REQUEST_EDIT_TRANSACTION.
 */
package ru.dalvetix.screens.stock.sockdetails;

import strings.StringUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.api.callbacks.CustomerApi;
import events.StockMovementEvent;
import app.sync.ActionFilters;

import app.subscriptions.EmptySubscription;

import utils.AppUtils;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.screens.stock.stockops.StockOperationActivity;

import repository.EventRepository;

/**
 * Activity with available actions on StockItem
 */
public class StockItemCardActivity extends BaseOfflineActivity {

	/**
	 * Request codes passed to StockOperationActivity.launch; onActivityResult treats any of these
	 * three as a finished stock operation, so they must stay distinct from
	 * REQUEST_EDIT_TRANSACTION.
	 */
	public static final int STOCK_SELL_CODE = 4383;

	public static final int STOCK_REMOVE_CODE = 4382;

	public static final int STOCK_REPLENISH_CODE = 4381;

	public static final int REQUEST_EDIT_TRANSACTION = 4384;
	/**
	 * Id held by an item that has not been saved yet; isNewItem compares against it.
	 */
	public static final int DEFAULT_ID = 0;

	public TextView remainsView;
	public TextView articleView;
	public TextView categoryView;
	public TextView stockView;
	public TextView descriptionView;
	public View replenishButton;
	public TextView priceView;
	public TextView nameView;
	public TextView brandView;
	public View writeOffButton;
	public View sellButton;

	public StockItem stockItem;

	/**
	 * Released in onDestroy; nothing in this class adds to it.
	 */
	public EmptySubscription subscriptions = new EmptySubscription();


	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// A missing extra yields an empty StockItem, which the rest of the screen treats as new
		// because its id is DEFAULT_ID.
		stockItem = intent.hasExtra("StockDetailsActivity.EXTRA_STOCK_ITEM") ? (StockItem)intent.getParcelableExtra("StockDetailsActivity.EXTRA_STOCK_ITEM") : new StockItem();

		// The title falls back to the generic header when the item has no name; updateViews
		// applies the same rule again after any reload.
		setupActionBar(!TextUtils.isEmpty(stockItem.name) ? stockItem.name : getString(R.string.store_stock_item_header));

		setContentView(R.layout.activity_stock_card);

		articleView = (TextView) findView(R.id.stock_details_article);
		categoryView = (TextView) findView(R.id.stock_details_category);
		stockView = (TextView) findView(R.id.stock_details_stock);
		remainsView = (TextView) findView(R.id.stock_details_remains);
		nameView = (TextView) findView(R.id.stock_details_name);
		brandView = (TextView) findView(R.id.stock_details_brand);
		descriptionView = (TextView) findView(R.id.stock_details_description);
		priceView =(TextView) findView(R.id.stock_details_price);

		replenishButton = findView(R.id.stock_replenish);
		sellButton = findView(R.id.stock_sell);
		writeOffButton =findView(R.id.stock_write_off);

		// Operations need an existing item id, so all three buttons are hidden for a new item.
		writeOffButton.setVisibility(isNewItem() ? View.GONE : View.VISIBLE);
		sellButton.setVisibility(isNewItem() ? View.GONE : View.VISIBLE);
		boolean showReplenish = !isNewItem();
		replenishButton.setVisibility(showReplenish ? View.VISIBLE : View.GONE);

		// One listener serves all three buttons: it maps the clicked view id to an operation type
		// and a request code, and any id other than write-off or sell falls through to income and
		// replenish.
		View.OnClickListener sessionActionListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int opId = view.getId();
				Activity activ = StockItemCardActivity.this;
				MovementItem.OperationType type;
				int code;
				if (opId == R.id.stock_write_off) {
					type = MovementItem.OperationType.outcome;
					code = STOCK_REMOVE_CODE;
				} else if (opId == R.id.stock_sell) {
					type = MovementItem.OperationType.outcome_sell;
					code = STOCK_SELL_CODE;
				}  else {
					type = MovementItem.OperationType.income;
					code = STOCK_REPLENISH_CODE;
				}

				StockOperationActivity.launch(activ, stockItem, type, code);
			}
		};

		writeOffButton.setOnClickListener(sessionActionListener);
		sellButton.setOnClickListener(sessionActionListener);
		replenishButton.setOnClickListener(sessionActionListener);

		updateViews();
	}

	public final boolean isNewItem() {
		return stockItem.id == DEFAULT_ID;
	}

	/**
	 * Copies every displayed field from stockItem. Empty optional fields are written as "" so that
	 * a reload clears text left from the previous item. The brand is shown only when both a
	 * nonzero brand id and a non-empty brand name exist.
	 */
	public final void updateViews() {
		stockView.setText(stockItem.stock_name);
		categoryView.setText(stockItem.stock_item_category_name);
		if (stockItem.stock_item_brand_id != 0 && !TextUtils.isEmpty(stockItem.stock_item_brand_name))
			brandView.setText(stockItem.stock_item_brand_name);
		else
			brandView.setText("");

		if (!TextUtils.isEmpty(stockItem.vendor_code))
			articleView.setText(stockItem.vendor_code);
		else
			articleView.setText("");

		// Remaining quantity followed by the unit in brackets; for example, a quantity of 7 gives
		// "7 (" + unit name + ")".
		remainsView.setText(Integer.toString(stockItem.quantity) + " (" + StockItem.formatUnit(this, stockItem.unit) + ")");

		if (!TextUtils.isEmpty(stockItem.description))
			descriptionView.setText(stockItem.description);
		else
			descriptionView.setText("");

		nameView.setText(stockItem.name);

		if (!TextUtils.isEmpty(stockItem.name))
			getActionBar().setTitle(stockItem.name);
		else
			getActionBar().setTitle(getString(R.string.store_stock_item_header));

		priceView.setText(getString(R.string.stock_movement_price_update_header) + ": " + AppUtils.formatPrice(stockItem.price));
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful operation refreshes the item; a cancelled one leaves the screen open
		// unchanged.
		if (resultCode == RESULT_OK && (requestCode == STOCK_SELL_CODE || requestCode == STOCK_REMOVE_CODE || requestCode == STOCK_REPLENISH_CODE)) {
			if (isOffline()) {
				// When isOffline() is true, the item is fetched again through CustomerApi. The
				// result is returned only from success; a failed call still posts the event and
				// closes this screen without a result.
				CustomerApi.getInstance().getStockItem(stockItem.id, new Callback<StockItem>() {
					@Override
					public void success(StockItem stockItem, Response response) {

						Intent intent = new Intent();
						intent.putExtra("StockDetailsActivity.EXTRA_STOCK_ITEM", stockItem);
						setResult(RESULT_OK, intent);
						o4.c.b().f(new StockMovementEvent());
						finish();
					}

					@Override
					public void failure(RetrofitError retrofitError) {
						o4.c.b().f(new StockMovementEvent());
						finish();
					}
				});
			} else {
                // The item is rebuilt locally: the stored copy is reloaded, and then every queued
                // MovementItem change for this id is applied on top, so the returned quantity
                // reflects those queued movements.
                Intent result = new Intent();
				int id = stockItem.id;
				stockItem = EventRepository.findStockItem(id);
				List<MovementItem> changes = AppUtils.mapList(StringUtils.from(EntityChanges.class).where("ClassName=?",
					new Object[] { MovementItem.class.getName() }).execute(), ActionFilters.MOVEMENT_ITEM_MAPPER);
				// Outcome and sell subtract, while income adds. For example, a stored quantity of
				// 10 with a queued income of 5 and a sell of 3 gives 12. Changes for other items
				// are skipped.
				for (MovementItem change : changes) {
					if (stockItem.id == change.stock_item_id) {
						switch (change.operation_type) {
							case outcome:
							case outcome_sell:
								stockItem.quantity -= change.quantity;
								break;
							case income:
								stockItem.quantity += change.quantity;
								break;
						}
					}
				}
				// The same extra key as the incoming intent, so the caller reads the refreshed
				// item back the same way it passed it in.
				result.putExtra("StockDetailsActivity.EXTRA_STOCK_ITEM", stockItem);
				setResult(RESULT_OK, result);
				o4.c.b().f(new StockMovementEvent());
				finish();
			}


		}

		// Returning from the edit screen: the edited item replaces the local copy and is set as
		// this screen's result at once, so it reaches the caller even if the user then leaves with
		// back.
		if (resultCode == RESULT_OK && requestCode == REQUEST_EDIT_TRANSACTION) {
			stockItem = (StockItem)data.getParcelableExtra("StockDetailsActivity.EXTRA_STOCK_ITEM");
			updateViews();
			Intent intent = new Intent();
			intent.putExtra("StockDetailsActivity.EXTRA_STOCK_ITEM", stockItem);
			// When the edit screen reports removal, this screen forwards the flag, notifies
			// listeners and closes instead of staying on the removed item.
			if (data.hasExtra("StockDetailsActivity.EXTRA_STOCK_ITEM_REMOVED")) {
				intent.putExtra("StockDetailsActivity.EXTRA_STOCK_ITEM_REMOVED", true);
				setResult(RESULT_OK, intent);
				o4.c.b().f(new StockMovementEvent());
				finish();
			} else {
				setResult(RESULT_OK, intent);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// The edit action appears only when isOffline() is true, the same condition under which
		// onActivityResult refetches through CustomerApi.
		if (isOffline()) {
			getMenuInflater().inflate(R.menu.edit_stock_menu, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final void onDestroy() {
		subscriptions.unsubscribe();
		super.onDestroy();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else if (item.getItemId() == R.id.action_stock_accept) {
			// The outcome returns to onActivityResult under REQUEST_EDIT_TRANSACTION.
			StockDetailsActivity.start(this, stockItem, REQUEST_EDIT_TRANSACTION);
			return true;
		} else
			return super.onOptionsItemSelected(item);
	}


}
