/*
 * Filter screen for the master list that edits price range, service name, place, metro station,
 * time slots, providing places and, for action lists, sorting. All edits are made on a
 * MasterParamsBuilder held in a ParcelableStateProperty, which is created from the intent extra
 * and registered through addHandler before super.onCreate. A single debounced click handler routes
 * by view id to the sub-pickers. onActivityResult writes each result back into the builder,
 * refreshes the matching text and then recomputes whether the reset button is shown. Apply copies
 * the prices into the builder and returns the builder in the launching intent. Choosing the
 * location mode is delegated to LocationSelectionActivity, whose returned builder replaces the
 * held one.
 */
package ru.dalvetix.screens.marketplace.masterlist.filters;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import config.AppConfig;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Metro;
import ru.dalvetix.model.Place;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.actions.ActionsParamsBuilder;
import ru.dalvetix.model.marketplace.MasterParamsBuilder;
import ru.dalvetix.screens.common.dialogs.ServiceLookupActivity;
import ru.dalvetix.screens.marketplace.EvmeMexActivity;

import app.ui5.BaseActivity;

import app.state.ParcelableStateProperty;

import app.location.LocationPrefsFlow;

import app.filter.DecimalInputFilter;

import app.click3.DebouncedClickListener;

public class MasterFilterActivity extends BaseActivity{

	public static final String EXTRA_PARAMS_BUILDER = MasterFilterActivity.class.getCanonicalName() + ".EXTRA_PARAMS_BUILDER";
	public static final String KEY_PARAMS_BUILDER = MasterFilterActivity.class.getCanonicalName() + ".KEY_PARAMS_BUILDER";

	/**
	 * Every read goes through getParamsBuilder, so replacing value in the 7345 result switches all
	 * later reads to the returned builder.
	 */
	public ParcelableStateProperty<MasterParamsBuilder> paramsHolder;
	public EditText priceMinInput;
	public EditText priceMaxInput;
	public TextView serviceSelection;
	public TextView placeSelection;
	public ImageView placeEditButton;
	public TextView metroSelection;
	public TextView outsideView;

	/**
	 * Records hasActiveFilters once, at creation.
	 */
	public boolean filtersActive = false;

	public ViewGroup sortingLayout;
	public Button sortByPriceButton, sortByDateButton;
	public ViewGroup placeLayout;
	public TextView placeText;

	/**
	 * Unlike LocationSelectionActivity, this does no lazy read; the holder is filled in onCreate
	 * before any view is bound.
	 */
	public final MasterParamsBuilder getParamsBuilder() {
		return paramsHolder.value;
	}

	/**
	 * Each branch is a separate if, not else-if, but each view id matches only one branch.
	 */
	public DebouncedClickListener clickHandler = new DebouncedClickListener(v ->{

		if(v.getId() == R.id.apply_filter){
			logAppsFlyerEvent("hn00uc");

			// Prices are typed in whole units and stored in hundredths: 150 becomes 15000, and an
			// empty field becomes 0.
			getParamsBuilder().priceFrom = getPriceMin() * 100;
			getParamsBuilder().priceTo = getPriceMax() * 100;
			// Reuses the launching intent as the result, so its other extras are returned as well.
			Intent data = getIntent();
			data.putExtra(EXTRA_PARAMS_BUILDER, getParamsBuilder());
			setResult(RESULT_OK, data);
			finish();
		}
		if(v.getId() == R.id.reset_filter){
			logAppsFlyerEvent("weoktp");

			// Clears the price text and service name here, then resets the builder's own
			// parameters and sets providing places back to all places.
			priceMinInput.setText("");
			priceMaxInput.setText("");
			serviceSelection.setText("");
			getParamsBuilder().serviceName = "";
			outsideView.setText(R.string.outside_filter_hint);
			getParamsBuilder().resetParams();
			getParamsBuilder().providingParams.setAllPlaces();
			updateTimeText();
			updatePlaceText();


			// After the reset the prices are empty and providing is back to all places, so
			// visibility depends on the slots left by resetParams.
			findViewById(R.id.reset_filter).setVisibility(hasActiveFilters() ? View.VISIBLE : View.GONE);

			placeSelection.setText("");
			placeEditButton.setImageResource(R.drawable.ic_search);
			// The place edit button is shown only when the builder has a location.
			placeEditButton.setVisibility(getParamsBuilder().location != null ? View.VISIBLE : View.GONE);
		}
		if(v.getId() == R.id.master_filter_time_layout){

			// Passes a copy, so the picker's list is separate from the builder's slots until the
			// 8256 result replaces them.
			ArrayList<Integer> selection = new ArrayList<>(getParamsBuilder().slots);

			logAppsFlyerEvent("z4nx23");
			Intent intent = new Intent(this, SlotSelectionActivity.class);
			intent.putExtra(SlotSelectionActivity.slotsExtra, selection);
			startActivityForResult(intent, 8256);
		}
		if(v.getId() == R.id.place_selection){
			logAppsFlyerEvent("qy58no");
			Place place = getParamsBuilder().place;
			// Opens the place picker with the current place; the result arrives as 2566.
			EvmeMexActivity.start(this, place, false, 2566);
		}
		if(v.getId() == R.id.service_selection){
			logAppsFlyerEvent("r8wqe8");
			Intent intent = new Intent(this, ServiceLookupActivity.class);
			startActivityForResult(intent, 7986);

		}
		if(v.getId() == R.id.place_edit_button){
			// The edit button toggles. With a place set, it clears the place and shows the search
			// icon again; with none, it opens the place picker just like the place field.
			if(getParamsBuilder().place != null) {
				logAppsFlyerEvent("r0saqf");
				getParamsBuilder().place = null;
				placeSelection.setText("");
				placeEditButton.setImageResource(R.drawable.ic_search);

			} else {
				logAppsFlyerEvent("7nbu01");
				Place place = getParamsBuilder().place;
				EvmeMexActivity.start(this, place, false, 2566);
			}
		}
		if(v.getId() == R.id.metro_selection ||
				v.getId() == R.id.metro_edit_button){
			logAppsFlyerEvent("d0xry3");
			// A station needs a place. The place picker runs first with 6134, and that result
			// replays this click to reach the station picker.
			if(getParamsBuilder().place == null){
				EvmeMexActivity.start(this, null, false, 6134);
				return;
			}
			Intent intent = new Intent(this, MetroSelectionActivity.class);
			intent.putExtra(MetroSelectionActivity.EXTRA_PLACE_ID, getParamsBuilder().place.id);
			startActivityForResult(intent, 2945);
		}
		if(v.getId() == R.id.master_filter_outside ||
				v.getId() == R.id.master_filter_outside_layout){
			logAppsFlyerEvent("ePjzUn");

			Intent intent = new Intent(this, ProvidingAtActivity.class);
			// ProvidingAtActivity returns the edited params under this same key, which the 9273
			// branch reads.
			intent.putExtra("ServiceVisibilitySelectionActivity.EXTRA_POVIDE_AT_PARAMS", getParamsBuilder().providingParams);
			startActivityForResult(intent, 9273);
		}

		if(v.getId() == R.id.master_filter_place){
			logAppsFlyerEvent("8cpxoq");

			Intent intent = new Intent(this, LocationSelectionActivity.class);
			// Sends the whole builder. The 7345 result replaces it entirely rather than merging.
			intent.putExtra(LocationSelectionActivity.EXTRA_PARAMS_BUILDER, getParamsBuilder());
			startActivityForResult(intent, 7345);
		}

	});

	/**
	 * Active means a non-zero price sum, at least one time slot, or providing places narrowed from
	 * all places. For example, min empty and max 500 gives 0 + 500, which is active. Service,
	 * place and metro do not count.
	 */
	public final boolean hasActiveFilters() {
		boolean filters_active = false;
		if( (getPriceMin() + getPriceMax()) != 0 ) filters_active = true;
		if(!getParamsBuilder().slots.isEmpty()) filters_active = true;
		if(!getParamsBuilder().providingParams.isAllPlaces()) filters_active = true;
		return filters_active;
	}

	/**
	 * Joins the slots in list order with ", ", each one converted to hours before formatting.
	 * Slots [36, 38] give formatHours(9.0) and formatHours(9.5); with no slots the text becomes
	 * empty.
	 */
	public final void updateTimeText() {

		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < getParamsBuilder().slots.size(); i++){
			if(i>0){
				sb.append(", ");
			}

			int val = getParamsBuilder().slots.get(i);
			// a slot is a quarter of an hour
			sb.append(AppUtils.formatHours(val * 0.25f));
		}
		String timeString = sb.toString();

		((TextView)findViewById(R.id.master_filter_time)).setText(timeString);

	}
	/**
	 * Calls fetchLocation first, then chooses the text by the resolved mode. City mode with no
	 * place, or any other mode, leaves the previous text unchanged.
	 */
	public final void updatePlaceText() {

		getParamsBuilder().fetchLocation(this);

		switch (getParamsBuilder().resolveNavMode()) {
			case geolocation: {
				placeText.setText(getString(R.string.master_list_near_me));
				break;
			}
			case city:{
				if(getParamsBuilder().place != null){
					placeText.setText(getParamsBuilder().place.getName());
				}
				break;
			}
			case metro:{
				if(getParamsBuilder().place != null){
					// In metro mode with a place, this shows "station, place". Without a place,
					// the station name alone is shown.
					placeText.setText(getParamsBuilder().getMetro().name + ", " + getParamsBuilder().place.getName());
				} else {
					placeText.setText(getParamsBuilder().getMetro().name);
				}
				break;
			}
		}
	}

	@Override
	public final void onReady() {
		addAction(new LocationPrefsFlow(this));
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every branch below needs an OK result; each request code is checked separately.
		if (resultCode != RESULT_OK) return;

		// location mode selected
		if(requestCode == 7345){
			// Prices stay in their input fields, because they are only copied into a builder on
			// apply, so replacing the builder does not lose them.
			paramsHolder.value = data.getParcelableExtra(LocationSelectionActivity.EXTRA_PARAMS_BUILDER);
			updatePlaceText();
		}

		// service selected
		if (requestCode == 7986) {
			logAppsFlyerEvent("r8wqe8");
			String params = data.getStringExtra(ServiceLookupActivity.SERVICE_NAME_EXTRA);
			// The name is stored even when empty; the field is then either filled or cleared to
			// match.
			getParamsBuilder().serviceName = params;
			if (!TextUtils.isEmpty(params)) {
				serviceSelection.setText(params);
			} else {
				serviceSelection.setText("");
			}
		}
		// place selected
		if (requestCode == 2566) {
			logAppsFlyerEvent("qy58no");
			Place place = data.getParcelableExtra(EvmeMexActivity.extraPlace);

			// A null place is stored too, but then the text and icon keep their previous state.
			getParamsBuilder().place = place;
			if (place != null) {
				placeSelection.setText(place.getName());
				placeEditButton.setImageResource(R.drawable.ic_delete);
			}
			// The station belonged to the previous place, so it is cleared both on the builder and
			// in the static field.
			MasterParamsBuilder.sMetro = null;
			getParamsBuilder().metro = null;
		}

		// time slots selected
		if (requestCode == 8256) {
			logAppsFlyerEvent("q2p971");
			ArrayList<Integer> slots = (ArrayList<Integer>) data.getSerializableExtra(SlotSelectionActivity.slotsExtra);
			// Sorting makes updateTimeText list the times in ascending order.
			Collections.sort(slots);
			if (slots != null) {
				// Replaces the contents in place, so the builder keeps the same list object.
				getParamsBuilder().slots.clear();
				getParamsBuilder().slots.addAll(slots);
			}

			updateTimeText();

		}

		// metro station selected
		if(requestCode == 2945){
			Metro metro = data.getParcelableExtra(MetroSelectionActivity.EXTRA_METRO);

			// Stores the station on both the static field and the builder, as the place branch
			// does when it clears them.
			MasterParamsBuilder.sMetro = metro;
			getParamsBuilder().metro = metro;
		}

		// place selected before choosing a metro station
		if(requestCode == 6134){
			// Stores the place through the 2566 branch, then replays the metro click only if the
			// place has stations, which now opens the station picker with 2945.
			onActivityResult(2566, resultCode, data);
			if(getParamsBuilder().place != null && getParamsBuilder().place.is_any_metros){
				clickHandler.onClick(metroSelection);
			}
		}
		// providing places selected
		if (requestCode == 9273) {
			if (data != null) {
				Service.ProvidingParams params = data.getParcelableExtra("ServiceVisibilitySelectionActivity.EXTRA_POVIDE_AT_PARAMS");
				if(params != null) {
					// Copies into the existing providing params instead of replacing the object.
					getParamsBuilder().providingParams.copyFrom(params);
					outsideView.setText(getParamsBuilder().providingParams.describeProvidingPlaces(this));
				}
			}
		}

		// The active state is recomputed from the current filters after each result.
		findViewById(R.id.reset_filter).setVisibility(hasActiveFilters() ? View.VISIBLE : View.GONE);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {

		// The holder is built and registered before super.onCreate; views are looked up only
		// afterwards.
		MasterParamsBuilder builderFromIntent = getIntent().getParcelableExtra(
                EXTRA_PARAMS_BUILDER);
		paramsHolder = new ParcelableStateProperty<>(KEY_PARAMS_BUILDER, builderFromIntent);
		addHandler(paramsHolder);

		super.onCreate(savedInstanceState);

		getSupportActionBar().setTitle(getString(R.string.filters));

		priceMinInput = (EditText) findViewById(R.id.master_filter_price_min);
		priceMaxInput = (EditText) findViewById(R.id.master_filter_price_max);
		serviceSelection = (TextView) findViewById(R.id.service_selection);
		placeSelection = (TextView) findViewById(R.id.place_selection);
		placeEditButton = (ImageView) findViewById(R.id.place_edit_button);

		metroSelection = (TextView) findViewById(R.id.metro_selection);

		outsideView = (TextView) findViewById(R.id.master_filter_outside);

		sortingLayout = (ViewGroup) findViewById(R.id.layout_sorting);
		sortByPriceButton = (Button) findViewById(R.id.sort_by_price);
		sortByDateButton = (Button) findViewById(R.id.sort_by_date);
		placeLayout = (ViewGroup) findViewById(R.id.master_filter_place);
		placeText = (TextView) findViewById(R.id.master_filter_place_text);

		priceMinInput.setFilters (new InputFilter[] {new DecimalInputFilter()});
		priceMaxInput.setFilters (new InputFilter[] {new DecimalInputFilter()});

		// Some views are bound with bindClick and others with setLoggedClickListener, but every
		// one of them goes to clickHandler.
		bindClick(R.id.apply_filter, clickHandler);
		View reset_filter = findViewById(R.id.reset_filter);
		DebouncedClickListener.setLoggedClickListener(this, reset_filter, clickHandler);
		DebouncedClickListener.setLoggedClickListener(this, serviceSelection, clickHandler);
		DebouncedClickListener.setLoggedClickListener(this, placeSelection, clickHandler);
		DebouncedClickListener.setLoggedClickListener(this, placeEditButton, clickHandler);
		bindClick(R.id.master_filter_time_layout, clickHandler);
		DebouncedClickListener.setLoggedClickListener(this, metroSelection, clickHandler);
		bindClick(R.id.metro_edit_button, clickHandler);
		bindClick(R.id.master_filter_outside_layout, clickHandler);
		DebouncedClickListener.setLoggedClickListener(this, outsideView, clickHandler);
		DebouncedClickListener.setLoggedClickListener(this, placeLayout, clickHandler);

		// A set place shows the delete icon, so the edit button then clears the place.
		if(getParamsBuilder().place != null) placeEditButton.setImageResource(R.drawable.ic_delete);
		placeEditButton.setVisibility(getParamsBuilder().location != null ? View.VISIBLE : View.GONE);

		updateTimeText();

		if (!TextUtils.isEmpty(getParamsBuilder().serviceName))
			serviceSelection.setText(getParamsBuilder().serviceName);

		if (getParamsBuilder().place != null)
			placeSelection.setText(getParamsBuilder().place.getName());

		// prices are stored in hundredths
		if (getParamsBuilder().priceFrom > 0)
			priceMinInput.setText(Long.toString(getParamsBuilder().priceFrom / 100));

		// Integer division drops the hundredths: a stored 15050 shows as 150.
		if (getParamsBuilder().priceTo > 0)
			priceMaxInput.setText(Long.toString(getParamsBuilder().priceTo / 100));

		outsideView.setText(getParamsBuilder().providingParams.describeProvidingPlaces(this));

		filtersActive = hasActiveFilters();

		reset_filter.setVisibility(hasActiveFilters() ? View.VISIBLE : View.GONE);

		MasterParamsBuilder params = getParamsBuilder();
		// Sorting controls are set up only for an ActionsParamsBuilder; for other builders the
		// sorting layout keeps the visibility it has in the layout file.
		if (params instanceof ActionsParamsBuilder) {
			ActionsParamsBuilder actionsParams = ((ActionsParamsBuilder) params);
			sortingLayout.setVisibility(View.VISIBLE);
			sortByDateButton.setSelected(false);
			sortByPriceButton.setSelected(false);
			switch (actionsParams.getSortingType()) {
				case date:
					sortByDateButton.setSelected(true);
					break;
				case price:
					sortByPriceButton.setSelected(true);
					break;
				default:
					break;
			}

			// Selects only the tapped sort button and writes the sorting type to the builder at
			// once, without waiting for apply.
			View.OnClickListener sortListener = view -> {
				View v = MasterFilterActivity.this.findViewById(view.getId());
				sortByDateButton.setSelected(false);
				sortByPriceButton.setSelected(false);
				v.setSelected(true);
				if (view.getId() == R.id.sort_by_date) {
					actionsParams.setSortingType(ActionsParamsBuilder.SortingType.date);
				} else if (view.getId() == R.id.sort_by_price) {
					actionsParams.setSortingType(ActionsParamsBuilder.SortingType.price);
				}
			};
			DebouncedClickListener.setLoggedClickListener(this, sortByPriceButton, sortListener);
			DebouncedClickListener.setLoggedClickListener(this, sortByDateButton, sortListener);
		}

		updatePlaceText();

		// These watchers are added after the initial setText calls, so those calls do not fire
		// them. Every later edit, including each typed character and the reset's clearing, hides
		// the keyboard.
		priceMinInput.addTextChangedListener(new TextWatcher() {
			@Override
			public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public final void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public final void afterTextChanged(Editable s) {
				AppConfig.instance.hideSoftKeyboard(MasterFilterActivity.this, priceMinInput);
			}
		});

		priceMaxInput.addTextChangedListener(new TextWatcher() {
			@Override
			public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public final void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public final void afterTextChanged(Editable s) {
				AppConfig.instance.hideSoftKeyboard(MasterFilterActivity.this, priceMaxInput);
			}
		});

	}

	@Override
	public final int getLayoutId() {
		return R.layout.activity_master_filter;
	}

	/**
	 * Empty text gives 0; any other text must parse as a whole number for Long.parseLong, or
	 * NumberFormatException is thrown.
	 */
	public final long getPriceMax() {
		String priceText = priceMaxInput.getText().toString();
		return priceText.length() > 0 ? Long.parseLong(priceText) : 0;
	}

	public final long getPriceMin() {
		String priceText = priceMinInput.getText().toString();
		return priceText.length() > 0 ? Long.parseLong(priceText) : 0;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Up finishes without setting a result, so the caller receives RESULT_CANCELED and the
		// edits are dropped.
		if (item.getItemId() == android.R.id.home)
			finish();

		return super.onOptionsItemSelected(item);
	}

}
