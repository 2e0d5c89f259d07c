/*
 * Slide-up dialog for choosing a place. It opens on a wheel picker over preset place names from
 * resources. Text typed into the search field goes to the places API 400 ms after the last edit,
 * and non-empty results replace the list. showingAll records which list is on screen and so how
 * Save reads the selected index: a preset name is looked up again through searchPlace and accepted
 * only on an exact name match, while a search result is chosen directly. selectPlace delivers the
 * chosen Place and dismisses the dialog, and the endpoint used depends on whether the customer API
 * holds a session key.
 */
package app.registration4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import utils.AppUtils;

import app.SalonApp;
import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.event.sections.ClickDispatcher;
import app.rejectreason.DispatchClickListener;
import app.slideup.SlideUpFragment;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Place;
import ru.dalvetix.screens.registration.view.WheelPickerAfterData;
import ru.dalvetix.ui.ClickHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PlaceDialogFragment extends SlideUpFragment {
    public static final int INITIAL_INDEX = 0;
    public EditText searchInput;
    public ProgressBar progressBar;
    public WheelPickerAfterData picker;
    /**
     * Preset names from R.array.places; the picker falls back to them when the input is shortened.
     */
    public String[] allPlaces;
    /**
     * Last non-empty result list, read by index on Save only while showingAll is false.
     */
    public List<Place> searchResults;
    public View saveButton;
    /**
     * True while the picker shows allPlaces and false while it shows searchResults; Save uses it
     * to choose which list the selected index refers to.
     */
    public boolean showingAll;
    /**
     * Kept as a single instance so removeCallbacks can cancel the pending search before another is
     * posted.
     */
    public Runnable searchRunnable;
    public CustomerApi.SilentCallback searchCallback;

    public PlaceDialogFragment() {
        super();
        this.showingAll = true;
        this.searchRunnable = new Runnable() {
            @Override
            public final void run() {
                // The request is skipped when the host activity is finishing.
                if (PlaceDialogFragment.this.getActivity() != null && PlaceDialogFragment.this.getActivity().isFinishing()) {
                    return;
                }
                final String trim = PlaceDialogFragment.this.searchInput.getText().toString();
                final SalonsAPI api = ApiProvider.getApi();
                final HashMap<String, String> params = new HashMap<String, String>();
                // An empty field sends no request, and the picker keeps its current list.
                if (!TextUtils.isEmpty((CharSequence) trim)) {
                    params.put("search", trim);
                    // With a session key the key is sent too and the master place endpoint is
                    // used; without one the plain place endpoint is called.
                    if (!TextUtils.isEmpty((CharSequence) CustomerApi.getInstance().getSessionKey())) {
                        params.put("session_key", CustomerApi.getInstance().getSessionKey());
                    }
                    // The spinner replaces the picker until the callback answers.
                    PlaceDialogFragment.this.progressBar.setVisibility(View.VISIBLE);
                    PlaceDialogFragment.this.picker.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty((CharSequence) CustomerApi.getInstance().getSessionKey())) {
                        api.getMasterPlace(params, PlaceDialogFragment.this.searchCallback);
                    } else {
                        api.getPlace(params, PlaceDialogFragment.this.searchCallback);
                    }
                }
            }
        };
        this.searchCallback = new CustomerApi.SilentCallback() {
            @Override
            public final void success(final Object result, final Response response) {
                final List<Place> searchResults = (List<Place>) result;
                // A response that arrives after the activity is gone or finishing is dropped.
                if (PlaceDialogFragment.this.getActivity() == null || PlaceDialogFragment.this.getActivity().isFinishing()) {
                    return;
                }
                PlaceDialogFragment.this.progressBar.setVisibility(View.GONE);
                PlaceDialogFragment.this.picker.setVisibility(View.VISIBLE);
                // The picker comes back even when the list is empty; showSearchResults then keeps
                // the previous list.
                PlaceDialogFragment.this.showSearchResults(searchResults);
            }

            @Override
            public final void failure(final RetrofitError retrofitError) {
                // The base handling shows the error; the picker comes back with its last list.
                super.failure(retrofitError);
                PlaceDialogFragment.this.progressBar.setVisibility(View.GONE);
                PlaceDialogFragment.this.picker.setVisibility(View.VISIBLE);
            }
        };
    }

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        final View viewById = view.findViewById(R.id.close);
        if (viewById != null) {
            viewById.setOnClickListener(new ClickHandler(this, 6));
        }
        this.allPlaces = this.getResources().getStringArray(R.array.places);
        this.searchInput = (EditText) view.findViewById(R.id.place_input);
        this.progressBar = (ProgressBar) view.findViewById(com.facebook.R.id.progress_bar);
        this.picker = (WheelPickerAfterData) view.findViewById(R.id.picker);
        this.saveButton = view.findViewById(R.id.save);
        // Matches the preset list set on the next line.
        this.showingAll = true;
        this.picker.setData(new PlaceNameAdapter(Arrays.asList(this.allPlaces)));
        this.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(final Editable editable) {
                // Each edit cancels the pending search before a new one is posted 400 ms later, so
                // only the last edit in a burst sends a request: typing "Mos" with keys 100 ms
                // apart sends one search, 400 ms after the s.
                PlaceDialogFragment.this.searchInput.removeCallbacks(PlaceDialogFragment.this.searchRunnable);
                // short input goes back to the preset place list
                if (editable.length() < 3 && !PlaceDialogFragment.this.showingAll) {
                    PlaceDialogFragment.this.showingAll = true;
                    PlaceDialogFragment.this.picker.setData(new PlaceNameAdapter(Arrays.asList(PlaceDialogFragment.this.allPlaces)));
                    return;
                }
                // Reached for input of three or more characters, and for shorter input while the
                // presets are already shown. "ab" typed over search results brings back the
                // presets with no request, while "ab" typed over the presets still searches after
                // 400 ms.
                PlaceDialogFragment.this.searchInput.postDelayed(PlaceDialogFragment.this.searchRunnable, 400L);
            }

            @Override
            public final void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
            }

            @Override
            public final void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
            }
        });
        // One immediate search on open, covering text already in the field.
        this.searchInput.post(this.searchRunnable);
        this.searchInput.requestFocus();
        ((InputMethodManager) this.getContext().getSystemService("input_method")).showSoftInput(this.searchInput, 0);
        this.saveButton.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // A negative selection index means nothing is picked, and Save does nothing.
                if (PlaceDialogFragment.this.picker.getSelectionIndex() >= 0) {
                    final PlaceDialogFragment dialog = PlaceDialogFragment.this;
                    // A preset name is resolved to a Place through searchPlace; a search result is
                    // already a Place and is delivered at once.
                    if (dialog.showingAll) {
                        dialog.searchPlace(dialog.allPlaces[PlaceDialogFragment.this.picker.getSelectionIndex()]);
                    } else {
                        selectPlace(dialog, dialog.searchResults.get(PlaceDialogFragment.this.picker.getSelectionIndex()));
                    }
                }
            }
        });
    }

    /**
     * An empty list is ignored, leaving showingAll, searchResults and the picker unchanged.
     */
    private void showSearchResults(final List<Place> searchResults) {
        if (!searchResults.isEmpty()) {
            this.searchResults = searchResults;
            // searchResults, showingAll and the picker data are updated together, so Save's index
            // refers to the list on screen.
            this.showingAll = false;
            final String[] array = new String[searchResults.size()];
            for (int i = 0; i < searchResults.size(); ++i) {
                array[i] = searchResults.get(i).getName();
            }
            this.picker.setData(new PlaceAdapter(searchResults));
        }
    }

    // looks up a preset place name and selects the first place with exactly that name
    public final void searchPlace(final String placeName) {
        final SalonsAPI api = ApiProvider.getApi();
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("search", placeName);
        if (!TextUtils.isEmpty((CharSequence) CustomerApi.getInstance().getSessionKey())) {
            params.put("session_key", CustomerApi.getInstance().getSessionKey());
        }
        // Only success is overridden; failures go to the SilentCallback base handling.
        final CustomerApi.SilentCallback silentCallback = new CustomerApi.SilentCallback() {
            @Override
            public final void success(final Object result, final Response response) {
                final List<Place> list = (List<Place>) result;
                // Loading is cleared before the activity check, so it is cleared even when the
                // result is dropped.
                AppUtils.setLoading(false);
                if (PlaceDialogFragment.this.getActivity() == null || PlaceDialogFragment.this.getActivity().isFinishing()) {
                    return;
                }
                // Names are compared with equals, so case and spacing must match. The first match
                // wins, and with no match the dialog stays open with nothing chosen.
                for (final Place place : list) {
                    if (place.getName().equals(placeName)) {
                        AppUtils.hideKeyboard(PlaceDialogFragment.this.getActivity(), PlaceDialogFragment.this.searchInput);
                        selectPlace(PlaceDialogFragment.this, place);
                        return;
                    }
                }
            }
        };
        // Calls with a session key use the customer place endpoint here, not the master endpoint
        // the search runnable uses.
        if (!TextUtils.isEmpty((CharSequence) CustomerApi.getInstance().getSessionKey())) {
            SalonApp.instance.getClass();
            api.getCustomerPlace(params, silentCallback);
        } else {
            api.getPlace(params, silentCallback);
        }
    }

    /**
     * The result goes to getVisibleFragment, not the target fragment, with the target request code
     * and RESULT_OK. The Place is stored under "PlaceDialogFragment.EXTRA_PLACE", and the
     * dialog is dismissed even when no fragment is visible.
     */
    public static void selectPlace(final PlaceDialogFragment placeDialogFragment, final Place place) {
        final Intent intent = new Intent();
        intent.putExtra("PlaceDialogFragment.EXTRA_PLACE", place);
        final Fragment visibleFragment = placeDialogFragment.getVisibleFragment();
        if (visibleFragment != null) {
            visibleFragment.onActivityResult(placeDialogFragment.getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
        placeDialogFragment.dismiss();
    }

    /**
     * Marquee scrolling runs only on a single-line, selected TextView, so long names scroll
     * instead of being cut.
     */
    public static void enableMarquee(final PlaceDialogFragment placeDialogFragment, final TextView textView) {
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setSingleLine(true);
        textView.setSelected(true);
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.fragment_reg_place;
    }

    /**
     * Picker data source for search results, showing each place's name and, when present, its
     * region.
     */
    public final class PlaceAdapter implements WheelPickerAfterData.PickerDataSource {
        public final PlaceDialogFragment dialog = PlaceDialogFragment.this;
        public List<Place> places;

        public PlaceAdapter(final List<Place> places) {
            this.places = places;
        }

        @Override
        public final void bindView(final View view, final Object item) {
            final Place place = (Place) item;
            final TextView nameView = (TextView) view.findViewById(R.id.name);
            final TextView locationView = (TextView) view.findViewById(R.id.location);
            enableMarquee(PlaceDialogFragment.this, nameView);
            enableMarquee(PlaceDialogFragment.this, locationView);
            // Sizes are in pixels. A 500 px picker gives 100 px rows and 100 / 2.5 = 40,
            // capped by dpToPx(26). The location line gets half of that, 20.
            final int rowHeight = PlaceDialogFragment.this.picker.getHeight() / 5;
            final int textSize = (int) Math.min(AppUtils.dpToPx(26.0f, PlaceDialogFragment.this.getContext()), rowHeight / 2.5f);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textSize);
            locationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (textSize / 2));
            // A null item blanks both lines.
            if (place != null) {
                nameView.setText(place.getName());
                // Without a region the location line is hidden and its text cleared.
                if (!TextUtils.isEmpty((CharSequence) place.region_name)) {
                    locationView.setText(place.region_name);
                    locationView.setVisibility(View.VISIBLE);
                } else {
                    locationView.setVisibility(View.GONE);
                    locationView.setText("");
                }
            } else {
                nameView.setText("");
                locationView.setText("");
            }
            // The row's tag holds the bound Place.
            view.setTag(place);
            view.setOnClickListener(new DispatchClickListener(this, 12));
        }

        @Override
        public final List<Place> getItems() {
            return this.places;
        }

        @Override
        public final Object getFooter() {
            return null;
        }

        @Override
        public final void onPrepare() {
        }
    }

    /**
     * Picker data source for the preset names, with the manual entry label as footer; rows show a
     * name only.
     */
    public final class PlaceNameAdapter implements WheelPickerAfterData.PickerDataSource {
        public final PlaceDialogFragment placeDialog = PlaceDialogFragment.this;
        public List<String> items;
        public String manualEntryLabel;

        public PlaceNameAdapter(final List<String> world) {
            // The label comes from a string resource and is read once, when the adapter is built.
            this.manualEntryLabel = PlaceDialogFragment.this.getString(R.string.places_enter_manually_comment);
            this.items = world;
        }

        @Override
        public final void bindView(final View view, final Object item) {
            final String name = (String) item;
            final TextView nameView = (TextView) view.findViewById(R.id.name);
            final TextView locationView = (TextView) view.findViewById(R.id.location);
            enableMarquee(PlaceDialogFragment.this, nameView);
            enableMarquee(PlaceDialogFragment.this, locationView);
            final int rowHeight = PlaceDialogFragment.this.picker.getHeight() / 5;
            int textSize = (int) Math.min(AppUtils.dpToPx(26.0f, PlaceDialogFragment.this.getContext()), rowHeight / 2.5f);
            // the manual entry label is drawn smaller
            if (this.manualEntryLabel.equals(name)) {
                // The compound division truncates back to int: 40 / 1.35 is about 29.6, giving 29,
                // and the location size becomes 14.
                textSize /= 1.35;
            }
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textSize);
            locationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (textSize / 2));
            // Names carry no region, so the location line is hidden on every row.
            locationView.setVisibility(View.GONE);
            if (name != null) {
                nameView.setText(name);
            } else {
                nameView.setText("");
            }
            view.setTag(name);
            view.setOnClickListener(new ClickDispatcher(this, 19));
        }

        @Override
        public final List<String> getItems() {
            return this.items;
        }

        @Override
        public final Object getFooter() {
            // The same label string that bindView compares against to draw smaller text.
            return this.manualEntryLabel;
        }

        @Override
        public final void onPrepare() {
        }
    }
}
