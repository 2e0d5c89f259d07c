/*
 * Lets the user choose how the master list is located: near the user's current position, within a
 * chosen place (city), or at a metro station of that place. The chosen mode and station are
 * written into the MasterParamsBuilder passed in the intent, and the updated builder is returned
 * to the caller. The builder is read lazily through getParamsBuilder and then changed in place by
 * row clicks and by the results of the place and station pickers. The mode and station are also
 * copied into the static MasterParamsBuilder fields. While the screen is started it follows
 * location updates to enable or disable the near-me row, and static helpers keep the mode and
 * station in shared preferences.
 */
package ru.dalvetix.screens.marketplace.masterlist.filters;

import app.api.callbacks.LocationHelper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import rx.Subscription;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Metro;
import ru.dalvetix.model.marketplace.MasterParamsBuilder;
import ru.dalvetix.model.marketplace.NavMode;
import ru.dalvetix.screens.common.dialogs.LocationPrefsActivity;
import ru.dalvetix.screens.marketplace.EvmeMexActivity;

import app.ui5.BaseActivity;

import app.subscriptions.EmptySubscription;

import app.click3.DebouncedClickListener;

public class LocationSelectionActivity extends BaseActivity {
	/**
	 * Intent key used both for the incoming builder and for the builder returned in the result.
	 */
	public static final String EXTRA_PARAMS_BUILDER =
			LocationSelectionActivity.class.getCanonicalName()+".EXTRA_PARAMS_BUILDER";

	/**
	 * Only the presence of this extra matters; its value is never read.
	 */
	public static final String EXTRA_FIRST_SELECTION =
			LocationSelectionActivity.class.getCanonicalName()+".EXTRA_FIRST_SELECTION";


	public ViewGroup geolocationLayout;
	public ViewGroup cityLayout;
	public ViewGroup metroLayout;

	/**
	 * Replaced in onStart and unsubscribed in onStop; starting with an empty subscription keeps
	 * the field non-null.
	 */
	public Subscription subscription = new EmptySubscription();

	/**
	 * All three rows share this handler. It marks only the clicked row as selected. City and metro
	 * with no place yet open the place picker first (8522, 6364), and metro then opens the station
	 * picker (8656). Otherwise the row's mode is set and the screen closes.
	 */
	public DebouncedClickListener click = new DebouncedClickListener(v->{

		logAppsFlyerEvent("e0jbcp");

		// Clearing all three rows first keeps exactly one row selected, and onBackPressed relies
		// on that to decide whether to return a result.
		geolocationLayout.setSelected(false);
		cityLayout.setSelected(false);
		metroLayout.setSelected(false);
		// The row stays selected even when a picker is opened below, so it remains marked if the
		// picker is cancelled.
		v.setSelected(true);

		// Geolocation never needs a place, so only city and metro are sent to the place picker.
		if(v != geolocationLayout && getParamsBuilder().place == null){
			EvmeMexActivity.start(this, null, true, v == cityLayout ? 8522 : 6364);
			return;
		}
		if(v == metroLayout){
			Intent intent = new Intent(this, MetroSelectionActivity.class);
			// Place is non-null here because the check above returned whenever city or metro had
			// no place.
			intent.putExtra(MetroSelectionActivity.EXTRA_PLACE_ID, getParamsBuilder().place.id);
			startActivityForResult(intent, 8656);
			return;
		}
		// Only city or geolocation can reach here, because metro always returns above; the static
		// and builder modes are kept equal.
		MasterParamsBuilder.sNavMode = getParamsBuilder().navMode = v == cityLayout ? NavMode.city : NavMode.geolocation;
		returnResult();
	});


	public MasterParamsBuilder paramsBuilder;

	/**
	 * A first-time launch gets its own title and has no row preselected; otherwise the row for the
	 * builder's current mode is marked.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		final boolean first_time = getIntent().hasExtra(EXTRA_FIRST_SELECTION);

		int title_res_id = first_time ? R.string.where_title_first_time : R.string.where_title;
		setTitle( title_res_id );

		geolocationLayout = (ViewGroup) findViewById(R.id.layout_geolocation);
		cityLayout = (ViewGroup) findViewById(R.id.layout_city);
		metroLayout = (ViewGroup) findViewById(R.id.layout_metro);

		// All three rows share one listener instance, which tells them apart by comparing the
		// clicked view.
		DebouncedClickListener.setLoggedClickListener(this, geolocationLayout, click);
		DebouncedClickListener.setLoggedClickListener(this, cityLayout, click);
		DebouncedClickListener.setLoggedClickListener(this, metroLayout, click);



		// Runs before updateSelection so a hidden metro row is already gone when the selection is
		// applied.
		updateMetroVisibility();
		if( !getIntent().hasExtra(EXTRA_FIRST_SELECTION) ){
			updateSelection();
		}

		updateNearMeText();

	}

	/**
	 * Shows the metro row and its divider when no place is chosen yet, because tapping it will
	 * then offer the place picker, or when the place reports that it has metro stations.
	 */
	public final void updateMetroVisibility() {
		boolean show_metro = (getParamsBuilder().place == null) || getParamsBuilder().place.is_any_metros;

		metroLayout	.setVisibility(show_metro ? View.VISIBLE : View.GONE);

		View div = findViewById(R.id.divider_metro);
		div.setVisibility(show_metro ? View.VISIBLE : View.GONE);
	}

	@Override
	public final int getLayoutId() {
		return R.layout.activity_location_selection;
	}

	/**
	 * Cancelled pickers change nothing. Code 9533 comes from the menu's place picker; 8522 and
	 * 6364 come from the row clicks; 8656 comes from the station picker.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode != RESULT_OK) return;

		switch (requestCode){
			// a place was chosen
			case 9533: {

				// Stations belong to a place, so a new place clears any stored station and falls
				// back to city mode.
				getParamsBuilder().place = data.getParcelableExtra(EvmeMexActivity.extraPlace);
				// Rebuilds the menu so onCreateOptionsMenu shows the new place name.
				invalidateOptionsMenu();
				MasterParamsBuilder.sMetro = null;
				getParamsBuilder().metro = null;

				MasterParamsBuilder.sNavMode = getParamsBuilder().navMode = NavMode.city;
				updateMetroVisibility();
				updateSelection();
				return;
			}
			// a place was chosen before selecting the city mode
			case 8522: {
				// Stores the place through the 9533 path, then replays the city click; the place
				// is now set, so the click selects city mode and finishes.
				onActivityResult(9533, resultCode, data);
				click.onClick(cityLayout);
				return;
			}
			// a place was chosen before selecting the metro mode
			case 6364:{
				// After the place is stored, the metro click is replayed only when the new place
				// has stations, which opens the station picker. Otherwise the screen stays open in
				// city mode.
				onActivityResult(9533, resultCode, data);
				if(getParamsBuilder() != null && getParamsBuilder().place.is_any_metros){
					click.onClick(metroLayout);
				}
				return;
			}
			// a metro station was chosen
			case 8656:{
				Metro metro = data.getParcelableExtra(MetroSelectionActivity.EXTRA_METRO);


				// Picking a station sets metro mode and closes the screen at once, unlike choosing
				// a place from the menu.
				MasterParamsBuilder.sMetro = metro;
				getParamsBuilder().metro = metro;
				MasterParamsBuilder.sNavMode = getParamsBuilder().navMode = NavMode.metro;
				updateMetroVisibility();
				updateSelection();
				returnResult();
				return;
			}
		}
	}

	/**
	 * Reads the field directly. onCreate has already filled it through getParamsBuilder, because
	 * updateMetroVisibility calls that method.
	 */
	public final void returnResult() {
		Intent result_intent = new Intent();
		result_intent.putExtra(EXTRA_PARAMS_BUILDER, paramsBuilder);
		setResult(RESULT_OK, result_intent);
		finish();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu st_menu) {
		getMenuInflater().inflate(R.menu.menu_location, st_menu);
		MenuItem action_select_city = st_menu.findItem(R.id.action_select_place);
		if(getParamsBuilder().place != null)
			action_select_city.setTitle(getParamsBuilder().place.getName());

		return super.onCreateOptionsMenu(st_menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.action_select_place){
			logAppsFlyerEvent("qy58no");
			// Goes through the 9533 branch of onActivityResult, which keeps the screen open.
			EvmeMexActivity.start(this, getParamsBuilder().place, true, 9533);
		}
		if(item.getItemId() == android.R.id.home){
			// Up navigation follows the same path as back, so a selected row still returns the
			// builder.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads the extra once; every later change goes to this same object, which returnResult sends
	 * back.
	 */
	public final MasterParamsBuilder getParamsBuilder() {
		if(paramsBuilder == null)
			paramsBuilder = getIntent().getParcelableExtra(EXTRA_PARAMS_BUILDER);
		return paramsBuilder;
	}

	@Override
	public final void onStart() {
		super.onStart();
		// Each location emission refreshes the near-me row, for example after requestLocation in
		// onRequestPermissionsResult delivers a position.
		subscription = LocationHelper.getInstance(this).locationSubject.subscribe(loc -> {
			updateNearMeText();
		});
	}

	/**
	 * The near-me row is enabled when location permission is held or a best location is already
	 * known. Otherwise it shows gray disabled text and the row is disabled, so it cannot be
	 * clicked.
	 */
	public final void updateNearMeText() {
		boolean use_location = true;
		Location bestLocation = LocationHelper.getInstance(this).getBestLocation();
		TextView locText = (TextView) geolocationLayout.findViewById(R.id.location_text);
		if(LocationPrefsActivity.hasLocationPermission(this) || bestLocation != null){
			locText.setText(R.string.master_list_near_me);
			locText.setTextColor(getResources().getColor(R.color.reviewColor));
		} else {
			locText.setText(R.string.master_list_near_me_disabled);
			locText.setTextColor(getResources().getColor(R.color.gray));
			use_location = false;
		}
		geolocationLayout.setEnabled(use_location);
	}

	@Override
	public final void onStop() {
		// Paired with the subscribe in onStart, so updates stop while the screen is not visible.
		subscription.unsubscribe();
		super.onStop();
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode){
			// location permission request
			case 3568:{
				// Code 3568 is the location permission request; on grant a fresh location is
				// requested.
				if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ){
					LocationHelper.getInstance(this).requestLocation(this);
				} else {
					// On API 23 and above, a denial with no rationale to show means the user chose
					// not to be asked again, and that is recorded in preferences.
					if ( Build.VERSION.SDK_INT >= 23
							&& ! shouldShowRequestPermissionRationale( Manifest.permission.ACCESS_FINE_LOCATION ) ) {

						getSharedPreferences("salon_preferences", 0).edit().putBoolean("location_permission_never_ask", true).commit();
					}
				}
				// Runs for both grant and denial, so the row reflects the new permission state.
				updateNearMeText();
			}
		}
	}

	public static NavMode loadNavMode(Context context) {
		SharedPreferences sp = context.getSharedPreferences("salon_preferences", 0);
		// The mode is stored as its enum ordinal and defaults to undefined. Reordering NavMode
		// constants changes what stored values mean, and an index past the end throws
		// ArrayIndexOutOfBoundsException.
		return NavMode.values()[sp.getInt("ServiceLookupActivity.LOCATION_MODE", NavMode.undefined.ordinal())];
	}

	public static Metro loadMetro(Context context) {
		SharedPreferences sp = context.getSharedPreferences("salon_preferences", 0);
		// Returns null when no station was ever saved; otherwise it parses the JSON written by
		// saveMetro.
		if(sp.contains("ServiceLookupActivity.KEY_METRO")){
			return new Gson().fromJson(sp.getString("ServiceLookupActivity.KEY_METRO", ""), Metro.class);
		}
		return null;
	}

	public static void saveNavMode(Context context, NavMode navMode) {
		SharedPreferences sp = context.getSharedPreferences("salon_preferences", 0);
		// commit writes synchronously, so a following loadNavMode sees the value.
		sp.edit().putInt("ServiceLookupActivity.LOCATION_MODE", navMode.ordinal()).commit();
	}

	public static void saveMetro(Context context, Metro metro) {
		SharedPreferences sp = context.getSharedPreferences("salon_preferences", 0);
		// Stored as Gson JSON so that loadMetro can rebuild the Metro with the same library.
		String jMetro = new Gson().toJson(metro);
		sp.edit().putString("ServiceLookupActivity.KEY_METRO", jMetro).commit();
	}


	/**
	 * Clears every row and then marks the one that matches the resolved mode; any other resolved
	 * value, such as undefined, leaves no row selected.
	 */
	public final void updateSelection() {

		View selectedLayout = null;

		geolocationLayout.setSelected(false);
		cityLayout.setSelected(false);
		metroLayout.setSelected(false);

		switch (getParamsBuilder().resolveNavMode()){
			case geolocation:
				selectedLayout = geolocationLayout; break;
			case city:
				selectedLayout = cityLayout; break;
			case metro:
				selectedLayout = metroLayout; break;
		}
		if(selectedLayout != null) selectedLayout.setSelected(true);
	}


	@Override
	public final void onBackPressed() {
		// Back with a selected row first sets the builder as an OK result; with no row selected,
		// as on a first-time launch, only the default back handling runs.
		if( geolocationLayout.isSelected()
				|| cityLayout.isSelected()
				|| metroLayout.isSelected() ){
			returnResult();
		}
		super.onBackPressed();
	}
}
