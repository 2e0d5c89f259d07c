/*
 * Shows the form for one stock item, new or existing, and serves as the starting point for its
 * stock operations and its removal. onCreate reads the item from the intent or makes a new active
 * one, fills the views and wires the listeners. The replenish, write-off and sell buttons open
 * StockOperationActivity under request codes 4381, 4382 and 4383, and the remove button asks for
 * confirmation before deleting on the server. onActivityResult handles the rest: an accepted
 * operation refetches the item and closes with it as the result, while the category and brand
 * pickers write their choice into stockItem and its label.
 */
package ru.dalvetix.screens.stock.sockdetails;

import strings.StringUtils;

import app.api.callbacks.DeleteStockItemCallback;
import app.api.callbacks.CustomerApi;
import app.api.ApiProvider;

import app.subscriptions.EmptySubscription;
import rx.Subscription;
import common.ActionClickListenerWrapper;
import ru.dalvetix.ui.ClickHandler;
import registration3.ActionRunnable;
import app.ui.listeners2.MultiActionClickListener;
import app.filter.DecimalInputFilter;
import events.StockItemChangedEvent;
import handlers.AddManuallyClickListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import utils.AppUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.client.R;
import ru.dalvetix.model.stock.MovementItem.OperationType;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockBrand;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.screens.stock.brand.StockBrandListActivity;
import ru.dalvetix.screens.stock.stockops.StockOperationActivity;
import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;

public class StockDetailsActivity extends BaseOfflineActivity {

	public TextView categoryView;
	public TextView unitsView;
	public EditText remainsView;
	public EditText articleView;
	/**
	 * Created along with the activity; onOptionsItemSelected calls it with a null view for the
	 * accept menu item.
	 */
	public ActionClickListenerWrapper acceptHandler = new ActionClickListenerWrapper(new ClickHandler(this, 26));
	public ArrayList<StockBrand> brands;
	public EditText priceView;
	public TextView brandView;
	public EditText descriptionView;
	public EditText nameView;
	public List<StockCategory> categories;
	/**
	 * Shared model. onCreate fills the form from it, the pickers and the removal flow change its
	 * fields in place, and the results carry it back.
	 */
	public StockItem stockItem;
	public ScrollView scrollView;
	public View replenishButton;
	public View writeOffButton;
	public View sellButton;
	public View removeButton;
	/**
	 * Hash taken in onCreate, only for items that already have an id; for a new item it stays
	 * NO_VALUE.
	 */
	public int originalHash = NO_VALUE;
	/**
	 * Starts as an EmptySubscription, so onDestroy has something to unsubscribe even when nothing
	 * replaced it.
	 */
	public Subscription subscription = new EmptySubscription();

	/**
	 * Leaving out the extra for a null item makes onCreate open the form for a new item.
	 */
	public static void start(Activity from, StockItem stockItem, int requestCode) {
		Intent intent = new Intent(from, StockDetailsActivity.class);
		if (stockItem != null) {
			intent.putExtra("StockDetailsActivity.EXTRA_STOCK_ITEM", stockItem);
		}
		from.startActivityForResult(intent, requestCode);

	}

	/**
	 * Each branch checks its own request codes independently, and super is called last for every
	 * code.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result of a replenish, write-off or sell operation
		if (resultCode == Activity.RESULT_OK
				&& (requestCode == 4381
						|| requestCode == 4382
						|| requestCode == 4383)) {

			// The callback's stockItem shadows the field, so the result carries the server copy.
			// On failure the result carries this screen's copy and the screen still closes.
			CustomerApi.getInstance().getStockItem(stockItem.id,
					new Callback<StockItem>() {
						@Override
						public void success(StockItem stockItem, Response response) {
							// Set results

							Intent intent = new Intent();
							intent.putExtra("StockDetailsActivity.EXTRA_STOCK_ITEM", stockItem);
                            StockDetailsActivity.this.setResult(Activity.RESULT_OK, intent);
							o4.c.b().f(new StockItemChangedEvent());
                            StockDetailsActivity.this.finish();
						}

						@Override
						public void failure(RetrofitError retrofitError) {
							Intent intent = new Intent();
							intent.putExtra("StockDetailsActivity.EXTRA_STOCK_ITEM", StockDetailsActivity.this.stockItem);
                            StockDetailsActivity.this.setResult(Activity.RESULT_OK, intent);
							o4.c.b().f(new StockItemChangedEvent());
                            StockDetailsActivity.this.finish();
						}
					});

		}
		// Category picker result: the active categories are queried again, and the returned stock
		// and category (either may be absent) update stockItem and the label.
		if (requestCode == 5384) {
			if (resultCode == Activity.RESULT_OK) {
				categories = StringUtils.selectFrom(StockCategory.class)
						.where("Active=? ORDER BY StockId", true).execute();
				StockCategory category = null;
				if (data.hasExtra(StockCategoriesTreeActivity.EXTRA_RESULT_BRAND)) {
					category = data
							.getParcelableExtra(StockCategoriesTreeActivity.EXTRA_RESULT_BRAND);
				}

				Stock stock = null;
				if (data.hasExtra(StockCategoriesTreeActivity.EXTRA_RESULT_STOCK)) {
					stock = data
							.getParcelableExtra(StockCategoriesTreeActivity.EXTRA_RESULT_STOCK);
				}

				// The label is "stock, category" when both are returned, a single name when only
				// one is, and empty when neither is; for example, stock "Main" and category "Hair"
				// give "Main, Hair".
				StringBuilder stockName = new StringBuilder();
				if (stock != null) {
					this.stockItem.stock_id = stock.id;
					stockName.append(this.stockItem.stock_name = stock.name);
				}
				if (category != null) {

					this.stockItem.stock_item_category_id = category.id;
					this.stockItem.stock_item_category_name = category.name;
					if (stockName.length() > 0) {
						stockName.append(", ");
					}
					stockName.append(category.name);

				}
				categoryView.setText(stockName);

			}
		}

		// Brand picker result; a missing or null brand extra leaves the current brand as it was.
		if (requestCode == 9358) {
			if (resultCode == Activity.RESULT_OK) {
				StockBrand brand = null;
				if (data.hasExtra(StockBrandListActivity.RESULT_BRAND_EXTRA)) {
					brand = data.getParcelableExtra(StockBrandListActivity.RESULT_BRAND_EXTRA);
				}
				if (brand != null) {
					stockItem.stock_item_brand_id = brand.id;
					brandView.setText(stockItem.stock_item_brand_name = brand.name);
				}
			}
		}
		// Reached for every request code, including the operation codes whose handling finishes
		// later in a callback.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String name;
		// An existing item titles the screen with its own name; a new one starts active and uses
		// the add header.
		if (intent.hasExtra("StockDetailsActivity.EXTRA_STOCK_ITEM")) {
			stockItem = intent.getParcelableExtra("StockDetailsActivity.EXTRA_STOCK_ITEM");
			name = stockItem.name;
		} else {
			stockItem = new StockItem();
			stockItem.active = true;
			name = getString(R.string.store_add_header);
		}
		if (stockItem.id != NO_VALUE) {
			originalHash = stockItem.hashCode();
		}
		setupActionBar(name);
		setContentView(R.layout.activity_stock_details);

		articleView = (EditText) findView(R.id.stock_details_article);
		categoryView = (TextView) findView(R.id.stock_details_category);
		remainsView = (EditText) findView(R.id.stock_details_remains);
		unitsView = (TextView) findView(R.id.stock_details_units);
		priceView = (EditText) findView(R.id.stock_details_price);
		nameView = (EditText) findView(R.id.stock_details_name);
		brandView = (TextView) findView(R.id.stock_details_brand);
		descriptionView = (EditText) findView(R.id.stock_details_description);
		scrollView = (ScrollView) findView(R.id.scroll);

		replenishButton = findView(R.id.stock_replenish);
		sellButton = findView(R.id.stock_sell);
		writeOffButton = findView(R.id.stock_write_off);

		removeButton = findView(R.id.remove);

		// One listener serves all four buttons and branches on the view id.
		View.OnClickListener opClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.remove) {
					new AlertDialog.Builder(StockDetailsActivity.this,
							AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
							.setTitle(R.string.store_stock_item_remove)
							.setMessage(R.string.store_stock_item_remove_message)
							.setCancelable(false)
							.setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											// active is cleared before the request; the result
											// then carries the item with active=false plus the
											// REMOVED flag. It is restored if the request fails.
											final boolean wasActive = stockItem.active;
											stockItem.active = false;
											CustomerApi customerApi = CustomerApi.getInstance();
											// The id is read into a local before the request and
											// used for both the API call and the wrapping
											// callback.
											int stockItemId = stockItem.id;
											Callback<Object> callback = new Callback<Object>() {
								
														@Override
														public void success(Object object,
																Response response) {
								
															// Set results
								
															Intent intent = new Intent();
															intent.putExtra(
																	"StockDetailsActivity.EXTRA_STOCK_ITEM",
																	stockItem);
															intent.putExtra(
																	"StockDetailsActivity.EXTRA_STOCK_ITEM_REMOVED",
																	true);
                                                            StockDetailsActivity.this.setResult(
																	Activity.RESULT_OK,
																	intent);
															o4.c.b().f(new StockItemChangedEvent());
                                                            StockDetailsActivity.this.finish();
														}
								
														@Override
														public void failure(RetrofitError error) {
															// On failure the screen stays open and no result is
															// set.
															stockItem.active = wasActive;
														}
													};
											SalonsAPI api = ApiProvider.getApi();
											AppUtils.setBusy(false);
											// The request goes through DeleteStockItemCallback,
											// which gets the id and the result callback above; the
											// session key comes from CustomerApi.
											DeleteStockItemCallback deleteCallback = new DeleteStockItemCallback(
													stockItemId, callback);
											api.deleteStockItem(stockItemId, customerApi.getSessionKey(),
													deleteCallback);

										}
									}).setNegativeButton(R.string.cancel, null).show();
				} else {
					// The replenish button matches neither id check below, so it keeps these
					// defaults of income and code 4381.
					int requestCode = 4381;
					OperationType operationType = OperationType.income;
					if (v.getId() == R.id.stock_write_off) {
						requestCode = 4382;
						operationType = OperationType.outcome;
					}
					if (v.getId() == R.id.stock_sell) {
						requestCode = 4383;
						operationType = OperationType.outcome_sell;

					}
					// The request code carries the operation type, and onActivityResult treats all
					// three codes alike.
					StockOperationActivity.launch(StockDetailsActivity.this,
							stockItem, operationType, requestCode);

				}
			}
		};
		writeOffButton.setOnClickListener(opClickListener);
		sellButton.setOnClickListener(opClickListener);
		replenishButton.setOnClickListener(opClickListener);
		removeButton.setOnClickListener(opClickListener);

		// Removal is offered only for items that already have an id.
		removeButton.setVisibility(stockItem.id != NO_VALUE ? View.VISIBLE
				: View.GONE);
		priceView.setVisibility(View.VISIBLE);
		findView(R.id.stock_details_price_header).setVisibility(
				View.VISIBLE);
		findView(R.id.stock_details_price_footer).setVisibility(
				View.VISIBLE);
		priceView
				.setFilters(new InputFilter[] { new DecimalInputFilter(2) });

		categoryView.setOnClickListener(new ClickHandler(this, 27));

		brandView.setOnClickListener(new AddManuallyClickListener(this,
				8));

		unitsView.setOnClickListener(new MultiActionClickListener(StockDetailsActivity.this, 24));

		// The category label is filled only when both the stock and the category ids are set, in
		// the same "stock, category" form the picker result builds.
		if (stockItem.stock_item_category_id != NO_VALUE
				&& stockItem.stock_id != NO_VALUE) {
			categoryView.setText(new StringBuilder()
					.append(stockItem.stock_name).append(", ")
					.append(stockItem.stock_item_category_name));
		}

		if (stockItem.stock_item_brand_id != NO_VALUE && !TextUtils.isEmpty(stockItem.stock_item_brand_name)) {
			brandView.setText(stockItem.stock_item_brand_name);
		}
		articleView.setText(stockItem.vendor_code);
		// Remains and its header appear only for a new item; an existing item's quantity is not
		// shown here.
		remainsView.setVisibility(stockItem.id == NO_VALUE ? View.VISIBLE
				: View.GONE);
		findView(R.id.remains_header).setVisibility(
				stockItem.id != NO_VALUE ? View.GONE : View.VISIBLE);

		// A zero quantity shows an empty field instead of "0".
		if (stockItem.quantity != 0) {
			remainsView.setText(Integer.toString(stockItem.quantity));
		} else {
			remainsView.setText("");
		}

		if (!TextUtils.isEmpty(stockItem.description)) {
			descriptionView.setText(stockItem.description);
		} else {
			descriptionView.setText("");
		}

		// The unit label keeps its layout text when the item has no unit.
		if (stockItem.unit != null) {
			unitsView.setText(stockItem.getUnitName(this));
		}

		// The price is stored in hundredths and shown in units, so 1250 becomes "12.50"; a null
		// price or one equal to BigDecimal.ZERO leaves the field empty.
		priceView
				.setText(stockItem.price != null
						&& !stockItem.price.equals(BigDecimal.ZERO) ? stockItem.price
						.movePointLeft(2).toString() : "");
		nameView.setText(stockItem.name);

	}

	/**
	 * Marks the field with the message, or with the empty-field text when the message is null or
	 * empty. It then scrolls to the field's y position, schedules an ActionRunnable for the field
	 * two seconds later and moves focus to it.
	 */
	public final void showFieldError(TextView field, String message) {
		field.setError(TextUtils.isEmpty(message) ? getString(R.string.login_toast_text_empty)
				: message);
		scrollView.smoothScrollTo(0, (int) field.getY());

		field.postDelayed(new ActionRunnable(field, 8), 2000);

		field.requestFocus();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.accept_stock_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final void onDestroy() {
		// Ends the subscription before the activity is torn down.
		subscription.unsubscribe();
		super.onDestroy();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Up navigation closes without setting a result.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}


        if (item.getItemId() == R.id.action_stock_accept) {
			acceptHandler.onClick(null);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sentinel for an unset id of the item, brand, category or stock, and for the initial hash.
	 */
	public static final int NO_VALUE = 0;
}
