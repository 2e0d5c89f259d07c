/*
 * Drives the catalogue search screen: it shows the host activity's search view, feeds it sorted
 * suggestions, and turns a typed query, a tapped category tile or a pending TermPair into a master
 * search. Every entry point ends in proceedToResults, which runs a chain of pickers: a place
 * picker until the place flag is stored in preferences, then a date picker until dates or the
 * any-date choice are recorded, then the master list. Picker results return through
 * onActivityResult, store their choice and call proceedToResults again, so the chain resumes at
 * the first missing step. The MasterParamsBuilder in paramsHolder is the shared request that each
 * step reads, updates or replaces.
 */
package catalogue.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import app.click3.DebouncedClickListener;
import utils.AppUtils;
import app.location.LocationPrefsFlow;
import app.customerhome.MainMenuController;
import app.menu.MainMenuFragment;
import app.dialogs.SalonRepository;
import app.state.ParcelableStateProperty;
import keys.KeyBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.model.marketplace.MasterParamsBuilder;
import ru.dalvetix.screens.common.dialogs.DateSelectionActivity;
import ru.dalvetix.screens.common.dialogs.ServiceLookupActivity;
import ru.dalvetix.screens.marketplace.masterlist.CustomerMasterListActivity;
import ru.dalvetix.screens.marketplace.masterlist.filters.LocationSelectionActivity;
import ru.dalvetix.screens.marketplace.view.CustomerSearchView;

public class CatalogueSearchFragment extends MainMenuFragment implements CustomerSearchView.SearchListener<CatalogueSearchFragment.ServiceItem> {

	/**
	 * Saved-state key under which paramsHolder keeps the current request builder.
	 */
	public static final String KEY_REQUEST =
			KeyBuilder.appendKey(CatalogueSearchFragment.class, new StringBuilder(), ".KEY_REQUEST");
	/**
	 * Preferences key in salon_preferences; proceedToResults checks only that it is present, never
	 * the stored boolean.
	 */
	public static final String KEY_PLACE_SELECTED =
			KeyBuilder.appendKey(CatalogueSearchFragment.class, new StringBuilder(), ".KEY_PLACE_SELECTED");

	/**
	 * Request codes; onActivityResult compares them after masking to 16 bits, so each must stay
	 * below 65536.
	 */
	private static final int REQUEST_DATE = 2224;
	private static final int REQUEST_SERVICE = 2838;
	private static final int REQUEST_SERVICE_LOOKUP = 7986;
	private static final int REQUEST_PLACE = 8430;

	/**
	 * Every category tile shares this one listener, so each tap opens the same service lookup,
	 * whose answer comes back as REQUEST_SERVICE.
	 */
	public DebouncedClickListener debouncer = new DebouncedClickListener(v -> proceedToServices());

	/**
	 * Belongs to the host activity's layout rather than this fragment's view; it is shown in
	 * onViewCreated and hidden again in onDetach.
	 */
	public CustomerSearchView searchView;

	/**
	 * The current search request; pickers edit or replace its value, and it travels as an extra to
	 * the place picker and the list.
	 */
	public ParcelableStateProperty<MasterParamsBuilder> paramsHolder;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The search request is kept in the saved state under KEY_REQUEST, starting from an empty
		// builder.
		paramsHolder = new ParcelableStateProperty<>(KEY_REQUEST, new MasterParamsBuilder());
		addHandler(paramsHolder);

		addAction(new LocationPrefsFlow(this));

		super.onCreate(savedInstanceState);
	}

	@Override
	public final int getLayoutRes() {
		return R.layout.fragment_catalogue;
	}

	@Override
	public final String getScreenName() {
		return "FragmentMenuCatalogue";
	}

	@Override
	public final void onViewCreated(View view, Bundle args) {
		// Looked up in the activity, since the search bar sits outside this fragment's layout.
		searchView = (CustomerSearchView) getActivity().findViewById(R.id.search_view);
		searchView.setVisibility(View.VISIBLE);
		searchView.setListener(this);

		bindClick(R.id.marketplace_haircut, debouncer);
		bindClick(R.id.marketplace_lashes,  debouncer);
		bindClick(R.id.marketplace_cosmet,  debouncer);
		bindClick(R.id.marketplace_manic,   debouncer);
		bindClick(R.id.marketplace_epil,    debouncer);
		bindClick(R.id.marketplace_all,     debouncer);
		bindClick(R.id.marketplace_consultation, debouncer);

		// The category map arrives through ServiceMapSubscriber, which builds the suggestion
		// adapter and installs it on searchView.
		subscribe(SalonRepository.INSTANCE.getSearchCategories2(), new ServiceMapSubscriber(this));

		ViewTreeObserver vto = view.getViewTreeObserver();
		// Re-checked on every layout pass to show or close suggestions depending on whether the
		// soft keyboard is up.
		vto.addOnGlobalLayoutListener(new DropdownLayoutListener(this, view));

		// Posted so the pending TermPair is handled after the view is attached; the getActivity
		// check skips it if the fragment was detached in between.
		view.post(new Runnable() {
			@Override
			public void run() {

				TermPair pair = o4.c.b().c(TermPair.class);
				if (pair != null && getActivity() != null) {
					o4.c.b().l(TermPair.class);

					// Null parts become empty strings; for example a TermPair built from "nails"
					// gives query "nails" and service name "".
					paramsHolder.value.query = pair.name != null ? pair.name : "";
					paramsHolder.value.serviceName = pair.suffix != null ? pair.suffix : "";

					proceedToResults();
				}
			}
		});

		super.onViewCreated(view, args);
	}

	/**
	 * Runs when a DrawerDraggingEvent is delivered to this fragment, closing the keyboard over the
	 * search field.
	 */
	public void onEventMainThread(MainMenuController.DrawerDraggingEvent e) {
		AppUtils.hideKeyboard(getActivity(), searchView.getEditText());
	}

	@Override
	public final void onDetach() {
		// Null if the view was never created; because the view belongs to the activity, it is
		// hidden and its dropdown closed here rather than with this fragment's view.
		if (searchView != null) {
			searchView.setVisibility(View.GONE);
			AppUtils.hideKeyboard(getActivity(), searchView);
			searchView.getEditText().dismissDropDown();
		}

		super.onDetach();
	}

	private void proceedToServices() {
		if (getActivity() != null) {
			Intent i = new Intent(getActivity(), ServiceLookupActivity.class);
			startActivityForResult(i, REQUEST_SERVICE);
		}
	}

	/**
	 * The trimmed text replaces the query, and the chain starts only if query or service name is
	 * non-empty; typing "  " with no service name stores "" and does nothing.
	 */
	public final void onQueryChanged(String newQuery) {
		logAppsFlyerEvent("cffmga");

		paramsHolder.value.query = newQuery.trim();

		if (!TextUtils.isEmpty(paramsHolder.value.query) ||
				!TextUtils.isEmpty(paramsHolder.value.serviceName))
			proceedToResults();
	}

	/**
	 * Picks the first missing step. Example: place flag stored, lastSelectedDates empty and
	 * dataDirty false opens the date picker; after the user picks any date, dataDirty is true and
	 * the same call opens the list.
	 */
	public final void proceedToResults() {
		boolean unknownPlace = !getContext()
				.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE)
				.contains(KEY_PLACE_SELECTED);

		if (unknownPlace) {
			proceedToPlace();
			return;
		}

		// The dates are static fields of CustomerMasterListActivity, shared across the process
		// rather than kept in paramsHolder.
		boolean unknownDate = CustomerMasterListActivity.lastSelectedDates.isEmpty()
				&& !CustomerMasterListActivity.dataDirty;

		if (unknownDate) {
			proceedToDate();
			return;
		}

		proceedToList();
	}

	/**
	 * Sends the current builder with the first-selection flag; the picker returns its builder
	 * under the same extra.
	 */
	private void proceedToPlace() {
		MasterParamsBuilder builder = paramsHolder.value;
		if (getActivity() != null) {
			Intent i = new Intent(getActivity(), LocationSelectionActivity.class);
			i.putExtra(LocationSelectionActivity.EXTRA_PARAMS_BUILDER, builder);
			i.putExtra(LocationSelectionActivity.EXTRA_FIRST_SELECTION, true);
			startActivityForResult(i, REQUEST_PLACE);
		}
	}

	private void proceedToDate() {
		// The builder's own dates are sent as the preselection, while the picked dates are later
		// merged into the static lastSelectedDates.
		ArrayList<Date> dates = paramsHolder.value.dates;
		if (getActivity() != null) {
			Intent intent = new Intent(getActivity(), DateSelectionActivity.class);
			intent.putExtra(DateSelectionActivity.EXTRA_DATES_LIST, dates);
			intent.putExtra(DateSelectionActivity.EXTRA_ANY_DATE, true);
			startActivityForResult(intent, REQUEST_DATE);
		}
	}

	/**
	 * Last step of the chain; opens the list with the builder and expects no result back.
	 */
	private void proceedToList() {
		MasterParamsBuilder builder = paramsHolder.value;
		Intent intent = new Intent(getActivity(), CustomerMasterListActivity.class);
		intent.putExtra(CustomerMasterListActivity.paramsBuilderExtraKey, builder);
		startActivity(intent);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker changes nothing, so the chain stops until the next query or tap.
		if (resultCode != Activity.RESULT_OK) return;
		// Only the low 16 bits are compared, which recovers the plain request code when extra bits
		// have been packed above it.
		switch (requestCode & 0xffff) {
			case REQUEST_PLACE:
				proceedToPlace(data);
				return;
			case REQUEST_DATE:
				proceedToDate(data);
				return;
			// Lookup results are logged, then handled exactly like a tile's REQUEST_SERVICE
			// result.
			case REQUEST_SERVICE_LOOKUP:
				logAppsFlyerEvent("iv62nb");
				// fall through
			case REQUEST_SERVICE:
				proceedToProfession(data);
				// Once query and service name are filled, the chain resumes, starting with the
				// place picker if no place has been chosen.
				proceedToResults();
				break;
		}
	}

	private void proceedToPlace(Intent data) {
		SharedPreferences.Editor editor = getContext().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit();
		// commit writes synchronously, so the flag is set before proceedToResults runs.
		editor.putBoolean(KEY_PLACE_SELECTED, true).commit();
		logAppsFlyerEvent("vfpbpw");

		MasterParamsBuilder builder = (MasterParamsBuilder) data.getParcelableExtra(
				LocationSelectionActivity.EXTRA_PARAMS_BUILDER);
		// The returned builder replaces the request rather than merging into it, so query and
		// service name survive only if the picker returned them inside this builder.
		paramsHolder.value = builder;

		if (builder.place != null) {
			CustomerMasterListActivity.savePlace(getContext(), builder.place);
		} else {
			SharedPreferences.Editor spe = getContext()
					.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit();
			// With no place picked, the stored "place" entry is removed so no earlier place
			// remains saved.
			spe.remove("place").commit();
		}

		LocationSelectionActivity.saveNavMode(getContext(), builder.resolveNavMode());

		if (builder.getMetro() != null) {
			LocationSelectionActivity.saveMetro(getContext(), builder.getMetro());
		}

		// Returns to the chain, so the date step runs before the list when needed.
		proceedToResults();
	}

	private void proceedToDate(Intent data) {
		ArrayList<Date> dates = (ArrayList<Date>) data.getSerializableExtra(DateSelectionActivity.EXTRA_DATES_LIST);
		// Picked dates are added to whatever the static list already holds; the chain resumes only
		// if some date or the any-date choice is now set.
		CustomerMasterListActivity.lastSelectedDates.addAll(dates);
		CustomerMasterListActivity.dataDirty = data.getBooleanExtra(DateSelectionActivity.EXTRA_ANY_DATE, false);
		if (!CustomerMasterListActivity.lastSelectedDates.isEmpty() || CustomerMasterListActivity.dataDirty) {
			proceedToResults();
		}
	}

	/**
	 * Only fills the builder; the caller runs proceedToResults next. The profession becomes the
	 * query, and a null or empty service name is stored as "".
	 */
	private void proceedToProfession(Intent data) {
		MasterParamsBuilder builder = paramsHolder.value;
		String serviceName = data.getStringExtra(ServiceLookupActivity.SERVICE_NAME_EXTRA);
		String professionName = data.getStringExtra(ServiceLookupActivity.PROFESSION_NAME_EXTRA);
		builder.query = professionName;
		builder.serviceName = TextUtils.isEmpty(serviceName) ? "" : serviceName;
	}

	/**
	 * Backs the search dropdown: items keeps every suggestion, filteredItems the ones shown, and
	 * the shared SuggestionMatcher decides which pass. The constructor applies the matcher with
	 * its initial empty text, so at first only items without a label are listed.
	 */
	public final class SuggestionAdapter extends BaseAdapter implements Filterable {

		public ArrayList<ServiceItem> items = new ArrayList<>();
		public ArrayList<ServiceItem> filteredItems = new ArrayList<>();
		public Activity activity;
		public SuggestionFilter filter = new SuggestionFilter();

		public SuggestionAdapter(Activity activity, ArrayList<ServiceItem> items) {
			super();
			this.activity = activity;
			this.items = items;
			this.filteredItems.addAll(AppUtils.filter(items, filter.matcher));
		}

		@Override
		public final int getCount() {
			return filteredItems.size();
		}

		@Override
		public final Object getItem(int position) {
			return filteredItems.get(position);
		}

		@Override
		public final long getItemId(int position) {
			// The position doubles as the id, so ids change whenever filtering changes the list.
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their inflated layout; only the text is reset.
			if (convertView == null) {
				LayoutInflater inflater = activity.getLayoutInflater();
				convertView = inflater.inflate(R.layout.list_item_dropdown, parent, false);
			}

			TextView textView = (TextView) convertView.findViewById(R.id.text1);
			textView.setText(filteredItems.get(position).name);

			return convertView;
		}

		@Override
		public final Filter getFilter() {
			return filter;
		}

		public final class SuggestionFilter extends Filter {

			public SuggestionMatcher matcher = new SuggestionMatcher();

			@Override
			public final FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// A null constraint is treated as empty text, which by SuggestionMatcher's rule
				// keeps only unlabeled items.
				String filter = constraint == null ? "" : constraint.toString();
				// The matcher is the same object the constructor used, so its text persists
				// between filter runs.
				matcher.setFilterText(filter);
				List<ServiceItem> serviceFilteredList = AppUtils.filter(items, matcher);

				results.values = serviceFilteredList;
				results.count = serviceFilteredList.size();
				return results;
			}

			@Override
			public final void publishResults(CharSequence constraint, FilterResults results) {
				// Cleared first, so missing results leave the dropdown empty.
				filteredItems.clear();
				if (results == null || (ArrayList<ServiceItem>) results.values == null) {
					notifyDataSetChanged();
				} else {
					filteredItems.addAll((ArrayList<ServiceItem>) results.values);
					notifyDataSetChanged();
					// A null constraint also reopens the dropdown, posted to the search view's
					// queue and skipped once the fragment is detached.
					if (constraint == null) {
						searchView.post(new Runnable() {
							@Override
							public void run() {
								if (getActivity() != null)
									searchView.getEditText().showDropDown();
							}
						});
					}
				}
			}
		}
	}

	/**
	 * A suggestion: name is the shown and compared text; label, when set, keeps the item out of
	 * the list while the filter text is empty.
	 */
	public static final class ServiceItem {
		public ServiceItem(String name) {
			this.name = name;
		}

		public ServiceItem(String name, String label) {
			this.name = name;
			this.label = label;
		}

		public String name;
		public String label;

		@Override
		public final boolean equals(Object o) { // we only care about item name
			// name must not be null, or equals and hashCode throw NullPointerException; label
			// never affects either.
			if (this == o) return true;
			if (o == null || ServiceItem.class != o.getClass()) return false;

			ServiceItem that = (ServiceItem) o;
			return name.equals(that.name);
		}

		@Override
		public final int hashCode() { // we only care about item name
			return name.hashCode();
		}

		@Override
		public final String toString() {
			return name;
		}
	}
}
