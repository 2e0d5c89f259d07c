/*
 * Shows the stock brands loaded from the server and returns a tapped brand to the caller, or in
 * edit mode opens the brand editor. Edit mode adds a "create new" row at the top of the list. The
 * menu items that switch it on and off show only while isOffline() is true. Tapping the create row
 * opens StockBrandListSelectionActivity (request 2) with the caller's initial brands. Its result
 * becomes a preset name for StockBrandEditActivity (request 1), and a successful edit reloads the
 * list. The loaded brands also supply the names the editor checks for duplicates.
 */
package ru.dalvetix.screens.stock.brand;

import app.api.callbacks.CustomerApi;
import app.connectivity.ConnectivityMonitor;
import functions.StockBrandNameFunction;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import reactive.Subscriber;
import rx.Subscription;

import retrofit.RetrofitError;

import ru.dalvetix.client.R;
import ru.dalvetix.model.stock.StockBrand;
import ru.dalvetix.screens.BaseOfflineActivity;


import app.subscriptions.EmptySubscription;

import keys.KeyBuilder;

import app.salon.ui.ViewUtils;

import utils.AppUtils;

public class StockBrandListActivity extends BaseOfflineActivity implements AdapterView.OnItemClickListener {
	
	public static final String BRAND_EXTRA = KeyBuilder.build(StockBrandListActivity.class, new StringBuilder(), ".BRAND");
	public static final String RESULT_BRAND_EXTRA = KeyBuilder.build(StockBrandListActivity.class, new StringBuilder(), ".RESULT_BRAND");
	/**
	 * Only the presence of this extra is checked; when it is present no menu is inflated, so edit
	 * mode cannot be turned on from the menu.
	 */
	public static final String SELECTION_ONLY_EXTRA = KeyBuilder.build(StockBrandListActivity.class, new StringBuilder(), ".EXTRA_SELECTION_ONLY");

	public StockBrandAdapter adapter;
	
	public ListView listView;
	public View progressBar;
	public TextView emptyView;
	
	/**
	 * Shared with the adapter: when true it adds the create row at position 0 and shifts every
	 * brand row down by one.
	 */
	public boolean editMode = false;
	
	/**
	 * Starts as an empty subscription so onDestroy can always unsubscribe; each loadBrands call
	 * replaces it.
	 */
	public Subscription subscription = new EmptySubscription();
	/**
	 * The last list delivered by the server: null until the first result arrives, and the source
	 * of the used names passed to the editor.
	 */
	public ArrayList<StockBrand> brands;
	/**
	 * Brands handed in by the caller, passed unchanged to the selection screen as its choices.
	 */
	public ArrayList<StockBrand> initialBrands;
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setupActionBar(getString(R.string.store_details_brands_title));
		setContentView(R.layout.activity_category_list);
		
		ensureAppStarted();
		
		listView = (ListView)findViewById(R.id.list_view);
		progressBar = findViewById(com.facebook.R.id.progress_bar);
		emptyView = (TextView)findViewById(R.id.list_empty_view);
		
		adapter = new StockBrandAdapter();
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		emptyView.setText(R.string.store_brand_empty_hint);

		initialBrands = getIntent().getParcelableArrayListExtra(BRAND_EXTRA);
		loadBrands();
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 returns from the brand editor
		if (requestCode == 1 && resultCode == RESULT_OK)
		{
			// After a successful edit, edit mode is toggled and the list is fetched again from the
			// server.
			toggleEditMode();
			loadBrands();
		}
		// Request 2 returns from the brand selection list
		if (requestCode == 2 && resultCode == RESULT_OK)
		{
			// Choosing the custom row gives a null brand and so a null name, which leaves the
			// editor's field empty. No BRAND_EXTRA is passed, so the editor creates a new brand.
			StockBrand brand = data.hasExtra(StockBrandListSelectionActivity.RESULT_BRAND_EXTRA)
					? (StockBrand) data.getParcelableExtra(StockBrandListSelectionActivity.RESULT_BRAND_EXTRA) : null;

			String brandName = brand != null ? brand.name : null;

			// Names of the currently loaded brands, for the editor's duplicate check.
			ArrayList usedNames = AppUtils.map(brands, StockBrandNameFunction.INSTANCE);
			final Intent intent = new Intent(this, StockBrandEditActivity.class);
			intent.putExtra(StockBrandEditActivity.BRAND_NAME_EXTRA, brandName);
			intent.putExtra(StockBrandEditActivity.USED_NAMES_EXTRA, usedNames);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public final void onDestroy()
	{
		// Stops the pending load from calling back into this activity after it is destroyed.
		subscription.unsubscribe();
		super.onDestroy();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (!getIntent().hasExtra(SELECTION_ONLY_EXTRA))
		{
			getMenuInflater().inflate(R.menu.category_menu, menu);
			// Offline with edit mode off, only the "on" item shows; offline in edit mode, only the
			// "off" item; online, neither shows.
			menu.findItem(R.id.action_edit_category_on).setVisible(!editMode && isOffline());
			menu.findItem(R.id.action_edit_category_off).setVisible(editMode && isOffline());
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				finish();
				break;
			case R.id.action_edit_category_on:
			case R.id.action_edit_category_off:
				// Both items flip the same flag, so the visible one always switches to the other
				// state.
				toggleEditMode();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onConnectivityChanged(ConnectivityMonitor.NetworkState networkState)
	{
		super.onConnectivityChanged(networkState);
		
		// A connectivity change always leaves edit mode, and the menu is rebuilt so the toggle
		// items follow the new isOffline() state.
		if (editMode)
		{
			toggleEditMode();
		}
		
		invalidateOptionsMenu();
	}

	private void showEditor(StockBrand brand)
	{
		// A null brand leaves out BRAND_EXTRA, which makes the editor create a brand; in both
		// cases the editor gets the used names.
		ArrayList usedNames = AppUtils.map(brands, StockBrandNameFunction.INSTANCE);
		final Intent intent = new Intent(this, StockBrandEditActivity.class);
		if (brand != null)
		{
			intent.putExtra(StockBrandEditActivity.BRAND_EXTRA, brand);
		}
		intent.putExtra(StockBrandEditActivity.USED_NAMES_EXTRA, usedNames);
		startActivityForResult(intent, 1);
	}

	/**
	 * Requests the brand list, passing null and TRUE to getStockBrands2 as they stand, and fills
	 * the adapter from each non-null result. An error only hides progress and passes Retrofit
	 * errors to the API's error handler.
	 */
	public final void loadBrands()
	{
		final CustomerApi api = CustomerApi.getInstance();
		subscription = api.getStockBrands2(null, Boolean.TRUE).subscribe(new Subscriber() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable error) {
				AppUtils.hideProgress(false);
				if (error instanceof RetrofitError) {
					CustomerApi.getInstance().handleError((RetrofitError)error, false);
				}
			}

			@Override
			public void onNext(Object result) {
				AppUtils.hideProgress(false);
				brands = (ArrayList<StockBrand>) result;
				if (brands != null)
				{
					// The adapter keeps its own list, so the result is copied into it instead of
					// being shared.
					adapter.brands.clear();
					adapter.brands.addAll(brands);
					adapter.notifyDataSetChanged();

					progressBar.setVisibility(View.GONE);
					// In edit mode the list stays visible even with no brands, so the create row
					// can be tapped. For example, 0 brands with edit mode off hides the list and
					// shows the empty hint.
					listView.setVisibility(!brands.isEmpty() || editMode ? View.VISIBLE : View.GONE);
					emptyView.setVisibility(brands.isEmpty() && !editMode ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	public final void toggleEditMode()
	{
		editMode = !editMode;
		// getCount already includes the create row in edit mode, so it is 0 only when there are no
		// brands and edit mode is off.
		listView.setVisibility(adapter.getCount() == 0 && !editMode ? View.GONE : View.VISIBLE);
		emptyView.setVisibility(adapter.getCount() == 0 && !editMode ? View.VISIBLE : View.GONE);
		invalidateOptionsMenu();
		// Redraws the rows so the create row and the disclosure arrows appear or disappear.
		adapter.notifyDataSetChanged();
	}
		
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (!editMode)
		{
			final Intent intent = new Intent();
			// Outside edit mode, positions map straight to brands, and the tapped brand is
			// returned to the caller.
			intent.putExtra(RESULT_BRAND_EXTRA, (StockBrand)adapter.getItem(position));
			setResult(RESULT_OK, intent);
			finish();
		}
		else
		{
			// In edit mode the first row creates a new brand
			if (position > 0)
			{
				// Row 0 is the create row, so brand rows are shifted by one: position 3 is brand
				// index 2.
				final StockBrand brand = (StockBrand)adapter.getItem(position - 1);
				showEditor(brand);
			}
			else
			{
				showNewBrandPopup();
			}
		}
	}

	private void showNewBrandPopup()
	{
		final Intent intent = new Intent(this, StockBrandListSelectionActivity.class);
		// Without initialBrands the selection screen gets no BRAND_EXTRA and skips filling its
		// list.
		if (initialBrands != null)
			intent.putExtra(StockBrandListSelectionActivity.BRAND_EXTRA, initialBrands);
		startActivityForResult(intent, 2);
	}

	public final class StockBrandAdapter extends BaseAdapter
	{
		public ArrayList<StockBrand> brands = new ArrayList<StockBrand>();

		@Override
		public final int getCount()
		{
			// One extra row in edit mode: 4 brands give 5 rows.
			return brands.size() + (editMode ? 1 : 0);
		}

		@Override
		public final Object getItem(int position)
		{
			// Takes a raw index into brands; in edit mode the callers subtract one themselves.
			return brands.get(position);
		}

		@Override
		public final long getItemId(int position)
		{
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			if (view == null)
			{
				// Row views are recycled, so each branch below resets both the text and the left
				// drawable.
				view = ViewUtils.inflate2(parent, R.layout.list_item_category, parent, false);
			}

			final View disclosure = view.findViewById(R.id.disclosure);
			disclosure.setVisibility(editMode ? View.VISIBLE : View.GONE);

			final TextView nameView = (TextView)view.findViewById(R.id.name);

			if (editMode && position == 0)
			{
				getLayoutInflater().inflate(R.layout.list_item_category, listView, false);
				nameView.setText(R.string.store_details_brand_create_new);
				nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_event_add_service, 0, 0, 0);
				nameView.setCompoundDrawablePadding(AppUtils.dpToPx(8, StockBrandListActivity.this));
			}
			else
			{
				// The same one-row shift as in onItemClick: in edit mode, position 1 shows
				// brands.get(0).
				final StockBrand brand = brands.get(editMode ? position - 1 : position);
				nameView.setText(brand.name);
				nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			return view;
		}
	}
}
