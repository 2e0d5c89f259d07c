/*
 * Lets the user pick a place by typing into a search field, showing either a preset list of place
 * names from resources or places fetched from the server. Each text change cancels the pending
 * search. Input under three characters clears the fetched list and, when the preset argument is
 * present, swaps the preset adapter back in. Longer input schedules searchRunnable to run after
 * 400 ms. The runnable picks the customer or the general place endpoint by whether a session key
 * exists, and searchCallback merges the returned places into the sorted list.
 */
package app.discounts;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.SalonApp;
import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.click.ClickDispatcher;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;
import app.click3.DebouncedClickListener;
import app.salon.ui.ViewUtils;
import app.ui5.BaseFragment;
import keys.KeyBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Place;
import ru.dalvetix.view.WrapContentLinearLayoutManager;

public class EvmeMexFragment extends BaseFragment {

    /**
     * Holds the name and region text views of one place row; root is the row view itself, where
     * click listeners and tags are set.
     */
    public final class PlaceViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView placeName;
        public TextView regionName;

        public PlaceViewHolder(View view) {
            super(view);
            this.root = view;
            this.placeName = (TextView) view.findViewById(R.id.place_name);
            this.regionName = (TextView) view.findViewById(R.id.region_name);
        }
    }

    /**
     * Shows the fixed place names from the places string array; rows get only the name text and no
     * tag, and row clicks go to nameClickListener.
     */
    public final class PresetPlaceAdapter extends RecyclerView.Adapter<PlaceViewHolder> {
        public String[] places;

        public PresetPlaceAdapter(Context context) {
            // The array is read once here, so the list does not change for the life of the
            // adapter.
            this.places = context.getResources().getStringArray(R.array.places);
        }

        @Override
        public final int getItemCount() {
            return this.places.length;
        }

        @Override
        public final void onBindViewHolder(PlaceViewHolder holder, int position) {
            holder.placeName.setText(this.places[position]);
        }

        @Override
        public final PlaceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = ViewUtils.inflate(viewGroup, R.layout.list_item_place, viewGroup, false);
            PlaceViewHolder holder = new PlaceViewHolder(itemView);
            holder.root.setOnClickListener(EvmeMexFragment.this.nameClickListener);
            return holder;
        }
    }

    /**
     * Shows server places kept sorted by name in a SortedList, which reports its inserts, removals
     * and moves to this adapter through SortCallback.
     */
    public final class CustomerPlaceAdapter extends RecyclerView.Adapter<PlaceViewHolder> {
        public SortedList<Place> places;

        public final class SortCallback extends SortedListAdapterCallback<Place> {
            public SortCallback(RecyclerView.Adapter adapter) {
                super(adapter);
            }

            /**
             * Both checks use Place.equals, so an edited place counts as a different row and shows
             * up as a removal plus an insertion rather than a change.
             */
            @Override
            public final boolean areContentsTheSame(Place place, Place otherPlace) {
                return place.equals(otherPlace);
            }

            @Override
            public final boolean areItemsTheSame(Place place, Place otherPlace) {
                return place.equals(otherPlace);
            }

            /**
             * Orders by getName with String.compareTo, which is case-sensitive, so "Zeta" sorts
             * before "alpha".
             */
            @Override
            public final int compare(Place place, Place otherPlace) {
                Place first = place;
                Place second = otherPlace;
                return first.getName().compareTo(second.getName());
            }
        }

        public CustomerPlaceAdapter() {
            // Passing this adapter to SortCallback makes every SortedList change arrive here as an
            // item notification.
            this.places = new SortedList<>(Place.class, new SortCallback(this));
        }

        @Override
        public final int getItemCount() {
            return this.places.size();
        }

        @Override
        public final void onBindViewHolder(PlaceViewHolder holder, int position) {
            Place place = this.places.get(position);
            holder.placeName.setText(place.getName());
            holder.regionName.setText(place.region_name);
            // The tag holds the bound Place, so a click handler given only the row view can
            // recover it.
            holder.root.setTag(place);
        }

        @Override
        public final PlaceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = ViewUtils.inflate(viewGroup, R.layout.list_item_place_customer, viewGroup, false);
            PlaceViewHolder holder = new PlaceViewHolder(itemView);
            holder.root.setOnClickListener(EvmeMexFragment.this.customerClickListener);
            return holder;
        }
    }

    public interface PlaceSelectListener {
        void onPlaceSelected(Place place);
    }

    /**
     * Builds the listeners, the search runnable and its callback before any view exists; they read
     * placeInput, progressBar and placeList only when run, which happens after onViewCreated has
     * assigned them.
     */
    public EvmeMexFragment() {
        this.customerClickListener = new DebouncedClickListener(new ClickDispatcher(this, 15));
        this.nameClickListener = new DebouncedClickListener(new app.listeners2.ClickDispatcher(this, 10));
        this.searchRunnable = new Runnable() {
            @Override
            public final void run() {
                // A posted runnable can run after the fragment has left its activity; returning
                // then keeps it from touching views of a detached fragment.
                if (EvmeMexFragment.this.getActivity() == null) {
                    return;
                }
                String query = EvmeMexFragment.this.placeInput.getText().toString();
                SalonsAPI api = ApiProvider.getApi();
                HashMap hashMap = new HashMap();
                // An empty query sends nothing and leaves the list and the progress bar as they
                // are; this is what happens to the post from onViewCreated when the field starts
                // empty.
                if (TextUtils.isEmpty(query)) {
                    return;
                }
                hashMap.put("search", query);
                // The session key is added only when one exists, and the same test below picks the
                // endpoint: getPlace without a key, getCustomerPlace with one.
                if (!TextUtils.isEmpty(CustomerApi.getInstance().getSessionKey())) {
                    hashMap.put("session_key", CustomerApi.getInstance().getSessionKey());
                }
                // The list is INVISIBLE, so it keeps its space while the request
                // runs.
                EvmeMexFragment.this.progressBar.setVisibility(View.VISIBLE);
                EvmeMexFragment.this.placeList.setVisibility(View.INVISIBLE);
                if (TextUtils.isEmpty(CustomerApi.getInstance().getSessionKey())) {
                    api.getPlace(hashMap, EvmeMexFragment.this.searchCallback);
                } else {
                    Objects.requireNonNull(SalonApp.instance);
                    api.getCustomerPlace(hashMap, EvmeMexFragment.this.searchCallback);
                }
            }
        };
        this.searchCallback = new CustomerApi.SilentCallback() {
            @Override
            public final void success(Object result, Response response) {
                // The result is assumed to be a List of Place; the cast is unchecked.
                List<Place> list = (List) result;
                if (EvmeMexFragment.this.getActivity() == null) {
                    return;
                }
                EvmeMexFragment.this.progressBar.setVisibility(View.GONE);
                EvmeMexFragment.this.placeList.setVisibility(View.VISIBLE);
                CustomerPlaceAdapter adapter = EvmeMexFragment.this.customerAdapter;
                Objects.requireNonNull(adapter);
                // Stale places are collected first and removed afterwards, because removing while
                // walking by index would shift later positions and skip entries. Example: the list
                // holds A, B, C and the result is B, D. A and C are removed, then addAll adds D
                // and matches B as the same item.
                ArrayList removed = new ArrayList();
                SortedList<Place> modelLoader = adapter.places;
                // Batching merges the removals and additions into combined adapter notifications,
                // which are sent at endBatchedUpdates.
                modelLoader.beginBatchedUpdates();
                for (int index = 0; index < modelLoader.size(); index++) {
                    // list.contains relies on Place.equals, the same test SortCallback uses.
                    if (!list.contains(adapter.places.get(index))) {
                        removed.add(adapter.places.get(index));
                    }
                }
                Iterator it = removed.iterator();
                while (it.hasNext()) {
                    adapter.places.remove((Place) it.next());
                }
                adapter.places.addAll(list);
                adapter.places.endBatchedUpdates();
            }

            // A failed search shows no message; the list comes back in place of the progress bar.
            @Override
            public final void failure(RetrofitError retrofitError) {
                if (EvmeMexFragment.this.getActivity() != null) {
                    EvmeMexFragment.this.progressBar.setVisibility(View.GONE);
                    EvmeMexFragment.this.placeList.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * True when the arguments contain the preset key at all; the stored value is never read, and
     * getArguments must be non-null.
     */
    public final boolean hasNeedShowPreset() {
        return getArguments().containsKey(needShowPresetExtra);
    }

    @Override
    public final int getLayoutId() {
        return R.string.select_location;
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.activity_place_chooser_fragment;
    }

    @Override
    public final void onDetach() {
        ((InputMethodManager) getActivity().getSystemService("input_method")).hideSoftInputFromWindow(this.placeInput.getWindowToken(), 0);
        super.onDetach();
    }

    @Override
    public final String getScreenName() {
        return "EvmeMexFragment";
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // The views are looked up here, and searchRunnable and searchCallback read them, so no
        // search may run before this method.
        super.onViewCreated(view, bundle);
        getActivity().setTitle(R.string.select_location);
        this.placeInput = (EditText) findView(R.id.place_input);
        this.placeList = (RecyclerView) findView(R.id.place_list);
        this.progressBar = (ProgressBar) findView(com.facebook.R.id.progress_bar);
        this.placeList.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        // The customer adapter is always created and set first. With the preset argument the
        // preset adapter then replaces it, so the preset names show until three characters are
        // typed.
        this.customerAdapter = new CustomerPlaceAdapter();
        this.placeList.setAdapter(this.customerAdapter);
        if (hasNeedShowPreset()) {
            this.nameAdapter = new PresetPlaceAdapter(getActivity());
        }
        if (hasNeedShowPreset()) {
            this.placeList.setAdapter(this.nameAdapter);
        }
        this.placeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
                EvmeMexFragment fragment = EvmeMexFragment.this;
                // Each edit first cancels a search still waiting in the queue, so only the last
                // edit within 400 ms sends a request. Example: typing "mos" quickly posts and
                // cancels twice and sends one request for "mos" 400 ms after the last key.
                fragment.placeInput.removeCallbacks(fragment.searchRunnable);
                // Below three characters the preset names come back when enabled; without presets
                // the customer list stays shown, now empty.
                if (editable.length() < 3 && EvmeMexFragment.this.hasNeedShowPreset()) {
                    EvmeMexFragment fragmentForPreset = EvmeMexFragment.this;
                    if (fragmentForPreset.placeList.getAdapter() != fragmentForPreset.nameAdapter) {
                        fragmentForPreset.placeList.setAdapter(fragmentForPreset.nameAdapter);
                    }
                }
                if (editable.length() < 3) {
                    // The sorted list is cleared even while the preset adapter is shown, so old
                    // results do not reappear when three characters are typed again.
                    EvmeMexFragment.this.customerAdapter.places.clear();
                    return;
                }
                EvmeMexFragment fragmentForSearch = EvmeMexFragment.this;
                // From three characters on, the customer adapter is shown, so the results of the
                // coming request land in the visible list.
                if (fragmentForSearch.placeList.getAdapter() != fragmentForSearch.customerAdapter) {
                    fragmentForSearch.placeList.setAdapter(fragmentForSearch.customerAdapter);
                }
                EvmeMexFragment fragmentForPost = EvmeMexFragment.this;
                fragmentForPost.placeInput.postDelayed(fragmentForPost.searchRunnable, 400L);
            }

            @Override
            public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        // One immediate search covers text already in the field when the view is created.
        this.placeInput.post(this.searchRunnable);
        this.placeInput.requestFocus();
    }
    /**
     * Argument key, from KeyBuilder.classKey with this class, whose presence alone turns on the
     * preset list.
     */
    public static String needShowPresetExtra = KeyBuilder.classKey(EvmeMexFragment.class, new StringBuilder(), "EXTRA_NEED_SHOW_PRESET");
    public DebouncedClickListener customerClickListener;
    public DebouncedClickListener nameClickListener;
    public EditText placeInput;
    /**
     * Set from outside; PlaceSearchCallback calls it once a place with the requested name is
     * found.
     */
    public PlaceSelectListener selectListener;
    public RecyclerView placeList;
    public ProgressBar progressBar;
    public CustomerPlaceAdapter customerAdapter;
    public PresetPlaceAdapter nameAdapter;
    /**
     * Shared by the text watcher, which posts and cancels it on placeInput, and by onViewCreated,
     * which posts it once.
     */
    public Runnable searchRunnable;
    public CustomerApi.SilentCallback searchCallback;

}
