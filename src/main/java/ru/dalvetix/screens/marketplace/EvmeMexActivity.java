/*
 * Lets the user pick a place by typing a search, on a screen started for a result through start.
 * Typing three or more characters switches to the search adapter and schedules searchRunnable 400
 * ms later, and each keystroke cancels the pending run. Shorter text clears the results and, when
 * presets were requested, shows the preset list instead. searchRunnable calls the customer place
 * endpoint or the public one depending on whether a session key exists. searchCallback then merges
 * the response into the sorted list held by PlaceListAdapter. Row taps go to debounced listeners
 * that both adapters attach to their rows.
 */
package ru.dalvetix.screens.marketplace;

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

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.click.ClickDispatcher;
import app.click3.DebouncedClickListener;
import app.salon.ui.ViewUtils;
import app.ui5.BaseActivity;
import config.AppConfig;

import androidx.recyclerview.widget.SortedList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Place;
import ru.dalvetix.view.WrapContentLinearLayoutManager;

import smsstatus.ClickHandler;

import keys.KeyBuilder;

public class EvmeMexActivity extends BaseActivity {

    /**
     * Intent key for the place already chosen; onCreate reads it back to prefill the search field.
     */
    public static String extraPlace = KeyBuilder.buildKey(EvmeMexActivity.class, new StringBuilder(), "EXTRA_PLACE");

    /**
     * hasPresetExtra checks only that this key is present, so start adds it only when presets are
     * wanted.
     */
    public static String extraNeedShowPreset = KeyBuilder.buildKey(EvmeMexActivity.class, new StringBuilder(), "EXTRA_NEED_SHOW_PRESET");

    public ProgressBar progressBar;

    public Place selectedPlace;

    public EditText searchInput;

    public View backButton;

    public RecyclerView resultList;

    public PlaceListAdapter customerAdapter;

    public PresetPlaceAdapter presetAdapter;

    /**
     * Both listeners are debounced wrappers around handlers built with this activity, and the
     * adapters attach them to every row they create.
     */
    public DebouncedClickListener customerClickListener = new DebouncedClickListener(new ClickHandler(this, 10));

    public DebouncedClickListener presetClickListener = new DebouncedClickListener(new com.google.android.material.datepicker.MultiPurposeClickListener(this, 19));

    public static void start(Activity activity, Place mPlace, boolean needShowPreset, int requestCode) {
        Intent intent = new Intent(activity, EvmeMexActivity.class);
        // mPlace may be null; the screen then opens with an empty field and, if presets were
        // requested, shows the preset list.
        intent.putExtra(extraPlace, mPlace);
        if (needShowPreset) {
            intent.putExtra(extraNeedShowPreset, true);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_place_chooser;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.searchInput = (EditText) findViewById(R.id.place_input);
        this.resultList = (RecyclerView) findViewById(R.id.place_list);
        this.backButton = findViewById(R.id.back);
        this.progressBar = (ProgressBar) findViewById(com.facebook.R.id.progress_bar);
        RecyclerView.LayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        this.resultList.setLayoutManager(layoutManager);
        this.customerAdapter = new PlaceListAdapter();
        this.resultList.setAdapter(this.customerAdapter);
        this.resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // State 1 is RecyclerView's dragging state, so the keyboard hides as soon as the
                // user starts dragging the list.
                if (newState == 1) {
                    AppConfig.instance.hideSoftKeyboard(EvmeMexActivity.this, EvmeMexActivity.this.resultList);
                }
            }
        });
        // The preset adapter exists only when the extra is present, and every later use of it is
        // guarded by hasPresetExtra.
        if (hasPresetExtra()) {
            this.presetAdapter = new PresetPlaceAdapter(this);
        }
        DebouncedClickListener.setLoggedClickListener(this, this.backButton, new ClickDispatcher(this, 18));

        getToolbar().setTitleText(getString(R.string.select_location));
        this.selectedPlace = getIntent().getParcelableExtra(extraPlace);
        // Puts the cursor at the end of the prefilled name. This runs before the text watcher is
        // added, so it does not schedule a delayed search.
        if (this.selectedPlace != null) {
            this.searchInput.setText(this.selectedPlace.getName());
            this.searchInput.setSelection(this.selectedPlace.getName().length());
        }
        // With presets wanted and nothing chosen yet, the preset list replaces the empty search
        // adapter.
        if (hasPresetExtra() && this.selectedPlace == null) {
            this.resultList.setAdapter(this.presetAdapter);
        }
        this.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cancels a search still waiting from an earlier keystroke, so only the last edit
                // within 400 ms is sent.
                EvmeMexActivity.this.searchInput.removeCallbacks(EvmeMexActivity.this.searchRunnable);
                // The preset list is shown only for text shorter than three characters when
                // presets were requested; every other case just continues to the branch below.
                if (s.length() >= 3 || !EvmeMexActivity.this.hasPresetExtra()) {
                }
                else if (EvmeMexActivity.this.resultList.getAdapter() != EvmeMexActivity.this.presetAdapter) {
                    EvmeMexActivity.this.resultList.setAdapter(EvmeMexActivity.this.presetAdapter);
                }
                if (s.length() < 3) {
                    // Short text empties the search results without scheduling a request, so stale
                    // places do not remain in the customer adapter.
                    EvmeMexActivity.this.customerAdapter.places.clear();
                } else {
                    if (EvmeMexActivity.this.resultList.getAdapter() != EvmeMexActivity.this.customerAdapter) {
                        EvmeMexActivity.this.resultList.setAdapter(EvmeMexActivity.this.customerAdapter);
                    }
                    AppConfig.instance.hideSoftKeyboard(EvmeMexActivity.this, EvmeMexActivity.this.searchInput);
                    // For example, typing "abc" schedules a search, and typing "d" within 400 ms
                    // cancels it and schedules "abcd" instead.
                    EvmeMexActivity.this.searchInput.postDelayed(EvmeMexActivity.this.searchRunnable, 400);
                }
            }
        });
        // Runs one search as soon as the view is ready. With a prefilled place its name is
        // searched; with empty text the runnable sends nothing.
        this.searchInput.post(this.searchRunnable);
        this.searchInput.requestFocus();
    }

    public final boolean hasPresetExtra() {
        return getIntent().hasExtra(extraNeedShowPreset);
    }

    /**
     * Reads the field when it runs, not when it was scheduled, and sends nothing for empty text or
     * once the activity is finishing.
     */
    public Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (!EvmeMexActivity.this.isFinishing()) {
                String searchText = EvmeMexActivity.this.searchInput.getText().toString();
                SalonsAPI api = ApiProvider.getApi();
                HashMap<String, String> searchPlaceParams = new HashMap<>();
                if (!TextUtils.isEmpty(searchText)) {
                    searchPlaceParams.put("search", searchText);
                    // The session key is added only when present, and the same check below picks
                    // the customer endpoint over the public one.
                    if (!TextUtils.isEmpty(CustomerApi.getInstance().getSessionKey())) {
                        searchPlaceParams.put("session_key", CustomerApi.getInstance().getSessionKey());
                    }
                    // The list stays hidden behind the progress bar until a response arrives.
                    EvmeMexActivity.this.progressBar.setVisibility(View.VISIBLE);
                    EvmeMexActivity.this.resultList.setVisibility(View.INVISIBLE);

                    if (!TextUtils.isEmpty(
                            CustomerApi.getInstance().getSessionKey())) {
                        api.getCustomerPlace(searchPlaceParams,
                                EvmeMexActivity.this.searchCallback);
                    } else {
                        api.getPlace(searchPlaceParams,
                                EvmeMexActivity.this.searchCallback);
                    }
                }
            }
        }
    };

    public CustomerApi.SilentCallback<List<Place>> searchCallback = new CustomerApi.SilentCallback<List<Place>>() {
        @Override
        public void success(List<Place> places, Response response) {
            if (!EvmeMexActivity.this.isFinishing()) {
                EvmeMexActivity.this.progressBar.setVisibility(View.GONE);
                EvmeMexActivity.this.resultList.setVisibility(View.VISIBLE);
                PlaceListAdapter adapter = EvmeMexActivity.this.customerAdapter;
                // Drop places missing from the new result, then merge the result in
                List<Place> toDelete = new ArrayList<>();
                adapter.places.beginBatchedUpdates();
                // Matching uses Place.equals through List.contains, the same test the diff
                // callback uses.
                for (int i = 0; i < adapter.places.size(); i++) {
                    if (!places.contains(adapter.places.get(i))) {
                        toDelete.add(adapter.places.get(i));
                    }
                }
                for (Place place : toDelete) {
                    adapter.places.remove(place);
                }
                adapter.places.replaceAll(places);
                adapter.places.endBatchedUpdates();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (!EvmeMexActivity.this.isFinishing()) {
                EvmeMexActivity.this.progressBar.setVisibility(View.GONE);
                EvmeMexActivity.this.resultList.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Hides the keyboard opened for the search field before the activity is torn down.
     */
    @Override
    public final void onDestroy() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home item is handled, by hiding the keyboard and closing; every item,
        // handled or not, reports true.
        switch (item.getItemId()) {
            case android.R.id.home:
                ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
                finish();
        }
        return true;
    }

    /**
     * Adapter over a SortedList ordered by place name. searchCallback edits the list directly, and
     * the diff callback is built with this adapter so list changes can reach it.
     */
    public final class PlaceListAdapter extends RecyclerView.Adapter<PlaceViewHolder> {
        public SortedList<Place> places;

        public PlaceListAdapter() {
            this.places = new SortedList<>(Place.class, new PlaceDiffCallback(this));
        }

        @Override
        public PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PlaceViewHolder holder = new PlaceViewHolder(ViewUtils.inflate(parent, R.layout.list_item_place_customer, parent, false));
            holder.root.setOnClickListener(EvmeMexActivity.this.customerClickListener);
            return holder;
        }

        @Override
        public void onBindViewHolder(PlaceViewHolder holder, int position) {
            Place currentPlace = this.places.get(position);
            holder.nameView.setText(currentPlace.getName());
            holder.regionView.setText(currentPlace.region_name);
            // The bound Place is stored as the root view's tag, so the shared click listener has
            // the row's place at hand.
            holder.root.setTag(currentPlace);
        }

        @Override
        public int getItemCount() {
            return this.places.size();
        }
    }

    public final class PresetPlaceAdapter extends RecyclerView.Adapter<PlaceViewHolder> {
        public String[] presets;

        public PresetPlaceAdapter(Context context) {
            // Preset names come from a string array resource and are loaded once, when the adapter
            // is created.
            this.presets = context.getResources().getStringArray(R.array.places);
        }

        @Override
        public PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PlaceViewHolder holder = new PlaceViewHolder(ViewUtils.inflate(parent, R.layout.list_item_place, parent, false));
            holder.root.setOnClickListener(EvmeMexActivity.this.presetClickListener);
            return holder;
        }

        @Override
        public void onBindViewHolder(PlaceViewHolder holder, int position) {
            // Preset rows set only the name and no tag, unlike search rows.
            holder.nameView.setText(this.presets[position]);
        }

        @Override
        public int getItemCount() {
            return this.presets.length;
        }
    }

    /**
     * Shared by both adapters; regionView is set only by the search adapter.
     */
    public final class PlaceViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView nameView;
        public TextView regionView;

        public PlaceViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            this.nameView = (TextView) itemView.findViewById(R.id.place_name);
            this.regionView = (TextView) itemView.findViewById(R.id.region_name);
        }
    }
}
