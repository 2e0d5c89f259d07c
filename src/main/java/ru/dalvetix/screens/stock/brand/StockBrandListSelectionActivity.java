/*
 * Offers the brands passed in by the caller as choices and returns the tapped one under
 * RESULT_BRAND_EXTRA. While allowCustom is true, a custom row is added after the brands. The list
 * is filled once in onCreate from BRAND_EXTRA; nothing is fetched here. Tapping the custom row
 * returns RESULT_OK with a null brand. A connectivity change turns allowCustom off, which removes
 * the custom row and hides the disclosure arrows.
 */
package ru.dalvetix.screens.stock.brand;

import app.connectivity.ConnectivityMonitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.model.stock.StockBrand;
import ru.dalvetix.screens.BaseOfflineActivity;

import keys.KeyBuilder;

import app.salon.ui.ViewUtils;

import utils.AppUtils;

public class StockBrandListSelectionActivity extends BaseOfflineActivity implements AdapterView.OnItemClickListener {
	
	public static final String BRAND_EXTRA = KeyBuilder.build(StockBrandListSelectionActivity.class, new StringBuilder(), ".BRAND");
	public static final String RESULT_BRAND_EXTRA = KeyBuilder.build(StockBrandListSelectionActivity.class, new StringBuilder(), ".RESULT_BRAND");

	public StockBrandSelectionAdapter adapter;

	public ListView listView;
	public View progressBar;
	public View emptyView;

	/**
	 * Starts true; only onConnectivityChanged changes it, and only from true to false.
	 */
	public boolean allowCustom = true;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setupActionBar(getString(R.string.store_details_brands_title));
		setContentView(R.layout.activity_category_list);
		
		ensureAppStarted();
		
		listView = (ListView)findViewById(R.id.list_view);
		progressBar = findViewById(com.facebook.R.id.progress_bar);
		emptyView = findViewById(R.id.list_empty_view);
		
		adapter = new StockBrandSelectionAdapter();
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		final Intent intent = getIntent();
		final List<StockBrand> brands = intent.getParcelableArrayListExtra(BRAND_EXTRA);
		// Without the extra, the progress bar and the other views keep the visibility set by the
		// layout.
		if (brands != null)
		{
			adapter.brands.clear();
			adapter.brands.addAll(brands);
			adapter.notifyDataSetChanged();

			progressBar.setVisibility(View.GONE);
			// While allowCustom is true the list is shown even with no brands, so the custom row
			// stays reachable. For example, 0 brands with allowCustom false shows the empty view
			// instead.
			listView.setVisibility(brands.isEmpty() && !allowCustom ? View.GONE : View.VISIBLE);
			emptyView.setVisibility(brands.isEmpty() && !allowCustom ? View.VISIBLE : View.GONE);
		}
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onConnectivityChanged(ConnectivityMonitor.NetworkState networkState)
	{
		super.onConnectivityChanged(networkState);

		// This block runs at most once, because allowCustom is cleared inside it. Afterwards
		// getCount drops the custom row, so 3 brands go from 4 rows to 3.
		if (allowCustom)
		{
			allowCustom = !allowCustom;
			listView.setVisibility(adapter.getCount() == 0 && !allowCustom ? View.GONE : View.VISIBLE);
			emptyView.setVisibility(adapter.getCount() == 0 && !allowCustom ? View.VISIBLE : View.GONE);
			invalidateOptionsMenu();
			adapter.notifyDataSetChanged();
		}

		invalidateOptionsMenu();
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		StockBrand brand = null;
		// Without the custom row every position is a brand.
		if (!allowCustom)
		{
			final Intent intent = new Intent();
			intent.putExtra(RESULT_BRAND_EXTRA, (StockBrand)adapter.getItem(position));
			setResult(RESULT_OK, intent);
		}
		else
		{
			// The trailing custom row returns no brand
			if (position < adapter.brands.size())
				brand = (StockBrand)adapter.getItem(position);

			// The extra is put even when brand is null, so the caller finds the key present and
			// reads null from it.
			final Intent intent = new Intent();
			intent.putExtra(RESULT_BRAND_EXTRA, brand);
			setResult(RESULT_OK, intent);
		}
		// Both branches end with RESULT_OK; leaving through Up finishes without setting a result.
		finish();
	}

	public final class StockBrandSelectionAdapter extends BaseAdapter
	{
		public ArrayList<StockBrand> brands = new ArrayList<StockBrand>();

		@Override
		public final int getCount()
		{
			// The custom row is added at the end: 3 brands give 4 rows, and the custom row sits at
			// position 3.
			return brands.size() + (allowCustom ? 1 : 0);
		}

		@Override
		public final Object getItem(int position)
		{
			// The custom row's position equals brands.size(), so it must not reach this method;
			// onItemClick checks for that first.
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
				view = ViewUtils.inflate2(parent, R.layout.list_item_category, parent, false);
			}

			final View disclosure = view.findViewById(R.id.disclosure);
			disclosure.setVisibility(allowCustom ? View.VISIBLE : View.GONE);

			final TextView nameView = (TextView)view.findViewById(R.id.name);

			// The custom row is the last row, so unlike the list screen the brand rows need no
			// index shift.
			if (allowCustom && position == brands.size())
			{
				getLayoutInflater().inflate(R.layout.list_item_category, listView, false);
				nameView.setText(R.string.store_details_brand_create_custom);
				nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_event_add_service, 0, 0, 0);
				nameView.setCompoundDrawablePadding(AppUtils.dpToPx(8, StockBrandListSelectionActivity.this));
			}
			else
			{
				final StockBrand brand = brands.get(position);
				nameView.setText(brand.name);
				nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			return view;
		}
	}
}
