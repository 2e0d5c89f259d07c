/*
 * Lets the user pick a place by typing a search or tapping a preset name, and returns the chosen
 * Place to the caller as an activity result. Typing is debounced: each edit cancels the pending
 * searchRunnable and reposts it 400 ms later. The runnable sends the query to getCustomerPlace
 * when a session key exists, or to getPlace otherwise. Responses reach searchCallback, which
 * merges them into PlaceListAdapter's SortedList. When the preset extra is present and the input
 * is empty, the list shows PresetListAdapter instead, and its taps start a lookup answered by
 * PlaceSelectCallback.
 */
package ru.dalvetix.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import keys.KeyBuilder;

import utils.AppUtils;
import androidx.recyclerview.widget.SortedList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Place;

import app.api.callbacks.CustomerApi;
import app.api.ApiProvider;
import app.ui5.PlaceSelectCallback;
import app.salon.ui.ViewUtils;

public class EvmeMexActivity extends BaseOfflineActivity {
    /**
     * Extra key used in both directions: the caller passes the current selection in, and
     * placeClickListener returns the picked place under the same key.
     */
    public static String PLACE_EXTRA_KEY = KeyBuilder.build(EvmeMexActivity.class, new StringBuilder(), "EXTRA_PLACE");
    /**
     * hasPresetExtra only checks that this extra exists and never reads its boolean, so even a
     * false value would turn presets on.
     */
    public static String PRESET_EXTRA_KEY = KeyBuilder.build(EvmeMexActivity.class, new StringBuilder(), "EXTRA_NEED_SHOW_PRESET");
    public RecyclerView placeList;
    public EditText searchInput;
    public PlaceListAdapter resultsAdapter;
    public PresetListAdapter presetAdapter;
    /**
     * Read once in onCreate to prefill the search box and to decide whether the preset list is
     * shown first.
     */
    public Place selectedPlace;
    public ProgressBar progressBar;
    public View backButton;

    /**
     * Result rows carry their Place as the view tag, set in onBindViewHolder. A tap hides the
     * keyboard, returns that Place with RESULT_OK and closes the screen.
     */
    public View.OnClickListener placeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Place place = (Place) v.getTag();
            AppUtils.hideKeyboard(EvmeMexActivity.this, searchInput);
            Intent result = new Intent();
            result.putExtra(PLACE_EXTRA_KEY, place);
            setResult(RESULT_OK, result);
            finish();
        }
    };

    /**
     * Preset rows have no tag, so the search text is read back from the row's place_name view and
     * sent as a one-off lookup.
     */
    public View.OnClickListener presetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView placeName = (TextView) v.findViewById(R.id.place_name);
            final String search = placeName.getText().toString();
            SalonsAPI api = ApiProvider.getApi();
            HashMap<String, String> params = new HashMap<>();
            params.put("search", search);
            if (!TextUtils.isEmpty(CustomerApi.getInstance().getSessionKey())) {
                params.put("session_key", CustomerApi.getInstance().getSessionKey());
            }
            PlaceSelectCallback callback = new PlaceSelectCallback(EvmeMexActivity.this, search);
            // The choice of endpoint by session key matches searchRunnable. The response goes to
            // PlaceSelectCallback rather than searchCallback, so the results list is not touched
            // here.
            if (!TextUtils.isEmpty(CustomerApi.getInstance().getSessionKey())) {
                api.getCustomerPlace(params, callback);
            } else {
                api.getPlace(params, callback);
            }
        }
    };

    /**
     * Shared by every search. Responses are ignored once the activity is finishing. Results are
     * dropped if the input was cleared while the request was in flight, so an emptied search stays
     * empty.
     */
    public CustomerApi.SilentCallback searchCallback = new CustomerApi.SilentCallback() {
        @Override
        public final void success(Object result, Response response) {
            List places = (List) result;
            if (!isFinishing()) {
                progressBar.setVisibility(View.GONE);
                placeList.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(searchInput.getText())) {
                    return;
                }
                PlaceListAdapter adapter = resultsAdapter;
                // drop places missing from the new results, then add the results in one batch
                ArrayList<Place> missing = new ArrayList<>();
                // Batching folds the removals and additions into merged adapter notifications. For
                // example, old rows A, B, C and results B, D remove A and C; addAll then updates B
                // in place and inserts D, leaving B, D.
                adapter.places.beginBatchedUpdates();
                // Removals are collected first and applied after the loop, because removing while
                // indexing would shift the positions still to be visited.
                for (int index = 0; index < adapter.places.size(); index++) {
                    if (!places.contains(adapter.places.get(index))) {
                        missing.add(adapter.places.get(index));
                    }
                }
                for (Place place : missing) {
                    adapter.places.remove(place);
                }
                adapter.places.addAll(places);
                adapter.places.endBatchedUpdates();
            }

        }

        @Override
        public final void failure(RetrofitError error) {
            // A failed search only makes the list visible again; rows from the previous search
            // stay.
            if (!isFinishing()) {
                progressBar.setVisibility(View.GONE);
                placeList.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * The runnable reads the input when it runs, not when it is posted, so after the delay it
     * sends the latest text. An empty query sends nothing and leaves the progress bar and list
     * unchanged.
     */
    public Runnable searchRunnable = new Runnable() {
        @Override
        public final void run() {
            if (!EvmeMexActivity.this.isFinishing()) {
                String search = EvmeMexActivity.this.searchInput.getText().toString();
                SalonsAPI api = ApiProvider.getApi();
                HashMap<String, String> params = new HashMap<>();
                if (!TextUtils.isEmpty(search)) {
                    params.put("search", search);
                    if (!TextUtils.isEmpty(CustomerApi.getInstance().getSessionKey())) {
                        params.put("session_key", CustomerApi.getInstance().getSessionKey());
                    }
                    EvmeMexActivity.this.progressBar.setVisibility(View.VISIBLE);
                    EvmeMexActivity.this.placeList.setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(CustomerApi.getInstance().getSessionKey())) {
                        api.getCustomerPlace(params, EvmeMexActivity.this.searchCallback);
                    } else {
                        api.getPlace(params, EvmeMexActivity.this.searchCallback);
                    }
                }
            }
        }
    };

    /**
     * Builds the same intent as startFromActivity, but starts it through the fragment so that the
     * fragment receives the result under the given requestCode.
     */
    public static void startFromFragment(Activity parentActivity, Fragment fragment, Place selectedPlace,
            boolean showPreset, int requestCode) {
        Intent intent = new Intent(parentActivity, EvmeMexActivity.class);
        intent.putExtra(EvmeMexActivity.PLACE_EXTRA_KEY, selectedPlace);
        if (showPreset) {
            intent.putExtra(EvmeMexActivity.PRESET_EXTRA_KEY, true);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startFromActivity(Activity parentActivity, Place selectedPlace, boolean showPreset) {
        Intent intent = new Intent(parentActivity, EvmeMexActivity.class);
        intent.putExtra(EvmeMexActivity.PLACE_EXTRA_KEY, selectedPlace);
        if (showPreset) {
            intent.putExtra(EvmeMexActivity.PRESET_EXTRA_KEY, true);
        }
        // Uses the fixed request code 1432, which the caller must match when it reads the result.
        parentActivity.startActivityForResult(intent, 1432);
    }

    public final boolean hasPresetExtra() {
        return getIntent().hasExtra(PRESET_EXTRA_KEY);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensureAppStarted();
        View view = getLayoutInflater().inflate(R.layout.fragment_dialog_place, null);
        setContentView(view);
        searchInput = (EditText) view.findViewById(R.id.place_input);
        placeList = (RecyclerView) view.findViewById(R.id.place_list);
        backButton = view.findViewById(R.id.back);
        progressBar = (ProgressBar) view.findViewById(com.facebook.R.id.progress_bar);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);
        placeList.setLayoutManager(layoutManager);
        resultsAdapter = new PlaceListAdapter();
        placeList.setAdapter(resultsAdapter);
        // presetAdapter stays null without the extra, and each later use of it is guarded by
        // hasPresetExtra.
        if (hasPresetExtra()) {
            presetAdapter = new PresetListAdapter(this);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setupActionBar(getString(R.string.select_location));
        // The text is prefilled before the TextWatcher is attached, so setText starts no search.
        // The explicit post at the end of onCreate runs that first search.
        selectedPlace = getIntent().getParcelableExtra(PLACE_EXTRA_KEY);
        if(selectedPlace != null) {
            searchInput.setText(selectedPlace.getName());
            searchInput.setSelection(selectedPlace.getName().length());
        }
        // Presets show at start only when nothing was preselected. Otherwise the results adapter
        // stays and the first search fills it.
        if (hasPresetExtra() && selectedPlace == null) {
            placeList.setAdapter(presetAdapter);
        }
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
                // Cancelling first means a request is sent only after a 400 ms pause following the
                // last keystroke.
                searchInput.removeCallbacks(searchRunnable);
                // The adapter check avoids setting the same adapter again on each empty edit.
                if (s.length() < 1 && hasPresetExtra() && placeList.getAdapter() != presetAdapter) {
                    placeList.setAdapter(presetAdapter);
                }

                if(s.length() < 1) {
                    // After this clear, a response that arrives late is discarded by
                    // searchCallback's empty-input check.
                    resultsAdapter.places.clear();
                }
                else {
                    if (placeList.getAdapter() != resultsAdapter) {
                        placeList.setAdapter(resultsAdapter);
                    }
                    searchInput.postDelayed(searchRunnable, 400);
                }

            }
        });
        // Runs the initial search on a later pass of the message loop. With an empty input it does
        // nothing.
        searchInput.post(searchRunnable);
        searchInput.requestFocus();
    }

    @Override
    public final void onDestroy() {
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            InputMethodManager imm = (InputMethodManager)getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            finish();
        }

        // Returns true for every item, so items other than home are consumed without being
        // handled.
        return true;
    }

    /**
     * Lists the fixed names from the places string array. It shares the row layout and view holder
     * with results, but taps go to presetClickListener.
     */
    public final class PresetListAdapter extends RecyclerView.Adapter<PlaceViewHolder> {
        public String[] placeNames;
        public PresetListAdapter(Context context) {
            placeNames = context.getResources().getStringArray(R.array.places);
        }
        @Override
        public final PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = ViewUtils.inflate(parent, R.layout.list_item_place, parent, false);
            PlaceViewHolder holder = new PlaceViewHolder(view);
            holder.itemView.setOnClickListener(presetClickListener);
            return holder;
        }

        @Override
        public final int getItemCount() {
            return placeNames.length;
        }

        @Override
        public final void onBindViewHolder(PlaceViewHolder holder, int position) {
            holder.nameView.setText(placeNames[position]);
        }
    }
    /**
     * Results are held in a SortedList that uses PlaceDiffCallback for identity and ordering.
     */
    public final class PlaceListAdapter extends RecyclerView.Adapter<PlaceViewHolder> {
        /**
         * Kept in name order by PlaceDiffCallback, which also forwards each change to this
         * adapter's notify methods.
         */
        public SortedList<Place> places;

        public PlaceListAdapter() {
            places = new SortedList<>(Place.class, new PlaceDiffCallback(this));
        }

        @Override
        public final PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = ViewUtils.inflate(parent, R.layout.list_item_place, parent, false);
            PlaceViewHolder holder = new PlaceViewHolder(view);
            // The listener is set once per holder. Which Place was tapped comes from the tag
            // refreshed on each bind.
            holder.itemView.setOnClickListener(placeClickListener);
            return holder;
        }

        @Override
        public final int getItemCount() {
            return places.size();
        }

        @Override
        public final void onBindViewHolder(PlaceViewHolder holder, int position) {
            Place place = places.get(position);
            holder.nameView.setText(place.getName());
            holder.regionView.setText(place.region_name);
            holder.itemView.setTag(place);
        }
    }

    /**
     * Shared by both adapters; only PlaceListAdapter fills regionView.
     */
    public final class PlaceViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView regionView;
        public View itemView;

        public PlaceViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.place_name);
            regionView = (TextView) itemView.findViewById(R.id.region_name);
        }
    }

}
