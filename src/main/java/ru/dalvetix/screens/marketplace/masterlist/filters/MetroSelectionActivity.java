/*
 * Shows the metro stations of one place in a searchable list and returns the tapped station. The
 * place id comes from EXTRA_PLACE_ID, with 0 when absent, and the stations are loaded from
 * SalonRepository. The adapter keeps the full list and a filtered list built with its current
 * MetroNameFilter. The search view replaces that filter on every query change. Tapping a row takes
 * the Metro from the row's tag, puts it under EXTRA_METRO in the launching intent, and finishes.
 */
package ru.dalvetix.screens.marketplace.masterlist.filters;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import utils.AppUtils;

import java.util.ArrayList;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Metro;

import app.ui5.BaseActivity;

import app.salon.ui.ViewUtils;

import app.dialogs.SalonRepository;

import app.filter3.TextPatternFilter;

import config.AppConfig;

public class MetroSelectionActivity extends BaseActivity {
	public static final String EXTRA_PLACE_ID = MetroSelectionActivity.class.getCanonicalName() + ".EXTRA_PLACE_ID";
	public static final String EXTRA_METRO = MetroSelectionActivity.class.getCanonicalName() + ".EXTRA_METRO";

	public RecyclerView metroList;
	public MetroAdapter metroAdapter;

	/**
	 * The tag is set in onBindViewHolder, so it always holds the station currently shown in that
	 * row, even after filtering. The launching intent is reused, so EXTRA_PLACE_ID goes back as
	 * well.
	 */
	public View.OnClickListener itemClickListener = v->{
		logAppsFlyerEvent("38w66x");
		Metro metro = (Metro) v.getTag();
		Intent data = getIntent();
		data.putExtra(EXTRA_METRO, metro);
		setResult(RESULT_OK, data);
		finish();
	};

	public SearchView searchView;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.metro_selection_title));

		metroList = (RecyclerView) findViewById(R.id.recycler);
		metroList.setLayoutManager(new LinearLayoutManager(this));
		metroAdapter = new MetroAdapter();
		metroList.setAdapter(metroAdapter);
		metroList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// the list is being dragged
				if (newState == 1) AppConfig.instance.hideSoftKeyboard(MetroSelectionActivity.this, metroList);
			}
		});
		// With no extra the place id is 0, and that value is still passed to the repository.
		int place_id = getIntent().getIntExtra(EXTRA_PLACE_ID, 0);

		// Replaces the full list and reapplies the adapter's current filter, so a query typed
		// before the stations arrive still applies.
		subscribeWithCallback(SalonRepository.INSTANCE.getMetro(place_id), metr ->{
			metroAdapter.metros.clear();
			metroAdapter.metros.addAll(metr);
			metroAdapter.filteredMetros = AppUtils.filterList(metroAdapter.metros, metroAdapter.filter);
			metroAdapter.notifyDataSetChanged();
		});
	}

	@Override
	public final int getLayoutId() {
		return R.layout.activity_metro_selection;
	}

	@Override
	public final boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.menu_metro, menu);
		final MenuItem searchItem = menu.findItem(R.id.action_search);
		searchView = (SearchView) searchItem.getActionView();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public final boolean onQueryTextSubmit(String s) {
				// Collapses the search on submit; returning false lets the SearchView also run its
				// default submit handling.
				if (!searchView.isIconified()) searchView.setIconified(true);
				searchItem.collapseActionView();
				return false;
			}

			@Override
			public final boolean onQueryTextChange(String s) {
				MetroAdapter adapter = metroAdapter;
				// Stores the new filter on the adapter, so a later load reuses it.
				MetroNameFilter filter = adapter.filter = new MetroNameFilter(s);
				adapter.filteredMetros = AppUtils.filterList(adapter.metros, filter);
				adapter.notifyDataSetChanged();

				return false;
			}

		});

		// Losing focus collapses the search action view.
		searchView.setOnQueryTextFocusChangeListener((view, hasFocus) -> {
			if (!hasFocus) searchItem.collapseActionView();
		});
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The click listener is attached once per holder when it is created; the station itself comes
	 * from the tag set on each bind.
	 */
	public final class StationViewHolder extends RecyclerView.ViewHolder {
		public View itemView;
		public TextView stationName;
		public View colorView;

		public StationViewHolder(View itemView) {
			super(itemView);

			this.itemView = itemView;
			stationName = (TextView) itemView.findViewById(R.id.station_name);
			colorView = itemView.findViewById(R.id.color);
			this.itemView.setOnClickListener(MetroSelectionActivity.this.itemClickListener);
		}

	}

	/**
	 * Positions index into filteredMetros, while metros keeps every loaded station so the filter
	 * can be rebuilt from it.
	 */
	public final class MetroAdapter extends RecyclerView.Adapter {
		public ArrayList<Metro> metros = new ArrayList<>();
		public ArrayList<Metro> filteredMetros = new ArrayList<>();
		/**
		 * Starts with an empty pattern, which is the filter applied on the first load.
		 */
		public MetroNameFilter filter = new MetroNameFilter("");

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new StationViewHolder(ViewUtils.inflate2(parent, R.layout.list_item_metro, parent, false));
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			StationViewHolder h = (StationViewHolder) holder;
			Metro metro = filteredMetros.get(position);

			h.itemView.setTag(metro);
			h.stationName.setText(metro.name);
			// The station colour string goes through Color.parseColor, which throws
			// IllegalArgumentException on text it cannot parse. The MULTIPLY filter tints the
			// row's background drawable.
			h.colorView.getBackground().setColorFilter(Color.parseColor(metro.color), PorterDuff.Mode.MULTIPLY);
		}

		@Override
		public final int getItemCount() {
			return filteredMetros.size();
		}

	}

	/**
	 * Supplies the station name as the text that TextPatternFilter matches against its pattern.
	 */
	public final class MetroNameFilter extends TextPatternFilter {

		public MetroNameFilter(String text) {
			super(text);
		}

		@Override
		public final String extractText(Object object) {
			return ((Metro) object).name;
		}
	}
}
