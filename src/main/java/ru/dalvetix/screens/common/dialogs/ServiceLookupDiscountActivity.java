/*
 * Lets the user pick a service, or just a profession, from a two-level list with a search field,
 * and returns the choice to the caller through finishWithResult. FilterState holds every item, the
 * profession being browsed (selected) and the search text, and filterItems turns these into the
 * rows that ItemAdapter shows. With no search text the list shows either the top-level entries or
 * the entries of the selected profession; with search text it shows every item whose name matches.
 * Tapping a top-level entry drills into it, and back or home returns to the top level. The search
 * button lives inside the list as a header, and its label is kept in step by updateSearchButton.
 */
package ru.dalvetix.screens.common.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.MultiPurposeHandler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.MultiPurposeListener;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;

import ru.dalvetix.client.R;

import app.ui5.BaseActivity;

import app.salon.ui.ViewUtils;

import app.dialogs.SalonRepository;

import app.ui.listeners.FocusChangeListener;

import app.listeners2.ClickDispatcher;

import app.click3.DebouncedClickListener;

import app.filter3.TextPatternFilter;

import keys.KeyBuilder;

public class ServiceLookupDiscountActivity extends BaseActivity {
    /**
     * Both keys are used for the optional profession passed in and for the result extras passed
     * back.
     */
    public static final String serviceNameExtra = KeyBuilder.build(ServiceLookupDiscountActivity.class, new StringBuilder(), ".EXTRA_SERVICE_NAME");
    public static final String professionNameExtra = KeyBuilder.build(ServiceLookupDiscountActivity.class, new StringBuilder(), ".EXTRA_PROFESSION_NAME");
    public ListView listView;
    public ItemAdapter adapter;
    public SearchView searchView;
    public FilterState filterState;
    public FrameLayout searchButtonLayout;
    public Button searchButton;

    /**
     * Does nothing when the fragment is not attached. The profession extra is added only when it
     * is non-empty, so onCreate's hasExtra check treats an empty profession as none. The result
     * reaches the fragment's onActivityResult with request code 355.
     */
    public static void start(Fragment fragment, String profession) {
        if (fragment.getActivity() != null) {
            Intent intent = new Intent(fragment.getActivity(), ServiceLookupDiscountActivity.class);
            if (!TextUtils.isEmpty(profession)) {
                intent.putExtra(professionNameExtra, profession);
            }
            fragment.startActivityForResult(intent, 355);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_service_lookup_discount;
    }

    /**
     * Both extras are always set; service is "" when the user picked a profession or submitted
     * free text.
     */
    public void finishWithResult(String profession, String service) {
        Intent data = new Intent();
        data.putExtra(serviceNameExtra, service);
        data.putExtra(professionNameExtra, profession);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Inner class, so it can be created only through an activity instance. It starts with empty
     * filter text. selected is the profession being browsed, and null means the top level.
     */
    public final class FilterState extends TextPatternFilter {
        public ArrayList<Item> allItems = new ArrayList<>();
        public ArrayList<Item> filteredItems = new ArrayList<>();
        public Item selected;

        public FilterState(ArrayList<Item> _items) {
            super("");
            allItems.addAll(_items);
        }

        /**
         * Refills and returns the same filteredItems list each call; ItemAdapter.setItems copies
         * it, so the adapter never shares this list. With search text, the matches are passed
         * through MultiPurposeHandler with a fresh set and output list, and that output replaces them.
         */
        public ArrayList<Item> filterItems() {
            // The result of AppUtils.filter is copied in, so allItems itself is never changed.
            filteredItems.clear();
            filteredItems.addAll(AppUtils.filter(allItems, this));

            if (!android.text.TextUtils.isEmpty(this.filterText)) {
                HashSet collected = new HashSet();
                ArrayList out = new ArrayList();
                AppUtils.forEach(filteredItems, new MultiPurposeHandler(collected, out, 4));
                filteredItems.clear();
                filteredItems.addAll(out);
            }

            return filteredItems;
        }

        @Override
        public String extractText(Object item) {
            return ((Item) item).name;
        }

        /**
         * Search text overrides the hierarchy: any item whose name matches is kept at either
         * level. With no text, selected == null keeps only entries with an empty profession, which
         * are the top-level ones. Once selected is Item("X"), only entries whose profession equals
         * "X" are kept. Only selected.name is compared, so a profession built with the
         * one-argument constructor works.
         */
        @Override
        public boolean apply(Object item) {
            final Item _item = (Item) item;

            if (!android.text.TextUtils.isEmpty(this.filterText)) {
                return super.apply(_item);
            }

            if (selected == null) {
                return super.apply(_item)
                        && android.text.TextUtils.isEmpty(_item.profession);
            } else {
                return super.apply(_item)
                        && selected.name.equals(_item.profession);
            }
        }

    }

    /**
     * An empty or null profession marks a top-level entry; the one-argument constructor leaves
     * profession null.
     */
    public static final class Item {
        public String name;
        public String profession;

        public Item(String name, String profession) {
            this.name = name;
            this.profession = profession;
        }

        public Item(String name) {
            this.name = name;
        }
    }

    /**
     * Positions here are adapter positions, not list positions; the ListView also shows a header
     * row above them.
     */
    public static final class ItemAdapter extends BaseAdapter {
        public ArrayList<Item> items = new ArrayList<>();

        public void setItems(ArrayList<Item> _items) {
            this.items.clear();
            this.items.addAll(_items);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row is reused, and only the views set below are rewritten.
            if (view == null) {
                view = ViewUtils.inflate2(parent, R.layout.list_item_category, parent, false);
            }

            // The disclosure arrow is shown on every row at both levels.
            view.findViewById(R.id.disclosure).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.name)).setText(items.get(position).name);

            return view;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves a drilled-in profession, but only while the search query is empty.
        // Otherwise it closes the screen without setting a result.
        if (filterState.selected != null && android.text.TextUtils.isEmpty(searchView.getQuery())) {
            filterState.selected = null;
            adapter.setItems(filterState.filterItems());
            updateSearchButton();
            // Scrolls back to the top, where the search button header sits.
            listView.setSelection(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(getString(R.string.service_selection));

        listView = (ListView) findViewById(R.id.services_list);
        searchButton = (Button) findViewById(R.id.search_button);
        searchButtonLayout = (FrameLayout) findViewById(R.id.search_button_layout);
        // The search button layout is detached from its layout parent and re-added as a list
        // header, so it scrolls with the rows. ListView needs AbsListView.LayoutParams on its
        // children, so the params are replaced first.
        ViewGroup parent = (ViewGroup) searchButtonLayout.getParent();
        parent.removeView(searchButtonLayout);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        searchButtonLayout.setLayoutParams(params);
        listView.addHeaderView(searchButtonLayout);

        // With no search text, a service row returns (profession, service) and a top-level row
        // drills in. While searching, any row returns its own name as the profession with an empty
        // service.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a header view, so positions are shifted by one
                Item item = (Item) adapter.getItem(position - 1);

                if (!TextUtils.isEmpty(item.profession)) {
                    if (android.text.TextUtils.isEmpty(filterState.filterText)) {
                        finishWithResult(item.profession, item.name);
                    } else {
                        finishWithResult(item.name, "");
                    }
                } else {
                    if (android.text.TextUtils.isEmpty(filterState.filterText)) {
                        filterState.selected = item;
                        adapter.setItems(filterState.filterItems());
                        listView.setSelection(0);
                        updateSearchButton();
                    } else {
                        finishWithResult(item.name, "");
                    }
                }
            }
        });

        DebouncedClickListener.setLoggedClickListener(this, searchButton, new ClickDispatcher(this, 3));

        // setAdapter comes after addHeaderView, the order older platform versions require.
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        // filterState starts with no items, so filterItems returns an empty list until a filled
        // FilterState is set.
        filterState = new FilterState(new ArrayList<Item>());

        // The profession from the intent is applied only on the first creation, not on a
        // recreation.
        if (savedInstanceState == null) {
            if (getIntent().hasExtra(professionNameExtra)) {
                filterState.selected = new Item(getIntent().getStringExtra(professionNameExtra));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_service_lookup, menu);

        MenuItem search = menu.findItem(R.id.action_search);
        searchView = (SearchView) search.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting the query returns the typed text as the profession with an empty
                // service.
                finishWithResult(s, "");
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // With no matches, the button label includes the typed text, which pressing submit
                // would return. With matches, the normal label comes back.
                filterState.setFilterText(newText);
                adapter.setItems(filterState.filterItems());
                if (filterState.filteredItems.isEmpty()) {
                    searchButton.setText(getString(R.string.service_search_button, newText));
                    searchButtonLayout.setVisibility(View.VISIBLE);
                } else {
                    updateSearchButton();
                }
                return true;
            }
        });

        searchView.setOnQueryTextFocusChangeListener(new FocusChangeListener(this, 0));
        searchView.setQueryHint(getString(R.string.service_search_view_hint));

        // The subscription starts here, after searchView exists, so a callback that runs once the
        // data arrives can use the search field.
        subscribeWithCallback(SalonRepository.INSTANCE.getSearchCategories2(), new MultiPurposeListener(this, 10));

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Always shows the button. The label depends on whether a profession is being browsed, and a
     * null filterState counts as the top level.
     */
    public void updateSearchButton() {
        searchButtonLayout.setVisibility(View.VISIBLE);
        searchButton.setText(filterState != null && filterState.selected != null ? R.string.service_search_all_services : R.string.service_search_all_profession);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // Home acts like back only while a profession is selected; otherwise the default handling
        // runs.
        if (id == android.R.id.home) {
            if (filterState.selected != null) {
                onBackPressed();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
