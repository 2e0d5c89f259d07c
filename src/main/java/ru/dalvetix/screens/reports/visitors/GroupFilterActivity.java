/*
 * Lets the user tick report type keys and customer groups, and pick employees, before returning
 * the choices to the report screen. The two lists received in the intent are the shared state.
 * Each row wraps either a type key or a group, reads its checked state from the matching list and
 * edits that list in place, and returnFilters sends the same lists back as a RESULT_OK result.
 * Groups arrive from a loader, after which the adapter lists the three type rows first and the
 * groups after them. The employee selection goes through EmployeeSelector and is saved in onStop
 * when the screen is finishing, unless skipMasterSave is set.
 */
package ru.dalvetix.screens.reports.visitors;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.list.DividerItemDecoration;

import utils.AppUtils;

import app.event.sections.ClickDispatcher;
import app.rejectreason.DispatchClickListener;
import app.callbacks.ActionDispatcher;
import app.customergroups.CustomerGroupLoader;
import app.salon.ui.ViewUtils;
import app.ui.listeners2.MultiActionClickListener;
import app.ui4.SwitchFunction;
import employee2.EmployeeSelector;
import dalveno.GroupFilterCheckListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.screens.BaseOfflineActivity;

public class GroupFilterActivity extends BaseOfflineActivity {
    public static final int NONE = 0;

    public static final String EXTRA_TYPES = "GroupFilterActivity.EXTRA_TYPES";
    public static final String EXTRA_GROUPS = "GroupFilterActivity.EXTRA_GROUPS";

    /**
     * Read from the intent in onCreate; both extras must be present, because every row calls
     * contains on these lists.
     */
    public ArrayList<String> selectedTypes;
    public ArrayList<Integer> selectedGroupIds;
    public View clearButton;
    public View applyButton;
    public RecyclerView groupsList;
    public EmployeeSelector masterSelector;
    /**
     * When set, the master list loaded at creation is not written back on finish.
     */
    public boolean skipMasterSave;
    /**
     * Loaded once in onCreate and written back in onStop.
     */
    public ArrayList<Master> masters;

    /**
     * Returns the edited lists as they now stand and closes the screen; DalveNoActivity reads them
     * under request code 1674.
     */
    public void returnFilters() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(EXTRA_TYPES, selectedTypes);
        intent.putIntegerArrayListExtra(EXTRA_GROUPS, selectedGroupIds);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the employee selector before the base class sees it.
        masterSelector.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Relies on masterSelector having been created at the end of onCreate.
        masterSelector.checkInitialized();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is offered to the employee selector first, and true is returned for all
        // items, so none is passed to the base class.
        masterSelector.handleMenuItem(item);
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onStop() {
        // isFinishing limits the save to the screen actually closing, not to it being hidden
        // behind another activity.
        if (isFinishing() && !skipMasterSave) {
            EmployeeSelector.saveSelectedMasters(this, masters);
        }

        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        masters = EmployeeSelector.loadSelectedMasters(this, false);
        // These become the lists that the checkboxes edit.
        selectedTypes = getIntent().getStringArrayListExtra(EXTRA_TYPES);
        selectedGroupIds = getIntent().getIntegerArrayListExtra(EXTRA_GROUPS);
        setupActionBar(getString(R.string.filters));
        setContentView(R.layout.activity_report_visitor_filters);

        applyButton = findViewById(R.id.filter_apply);
        clearButton = findViewById(R.id.filter_clear);
        groupsList = (RecyclerView) findViewById(R.id.groups_container);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        DividerItemDecoration separatorDecoration = new DividerItemDecoration(this);
        groupsList.setLayoutManager(linearLayoutManager);
        groupsList.addItemDecoration(separatorDecoration);
        // typeNames and types are paired by index, so the string array must stay in the order
        // from_marketplace, blocked, passive. DalveNoActivity maps these keys back to
        // indices 0, 1 and 2.
        List<String> typeNames = Arrays.asList(getResources().getStringArray(R.array.report_from_marketplace));
        List<String> types = Arrays.asList("from_marketplace", "blocked", "passive");

        applyButton.setOnClickListener(new DispatchClickListener(this, 13));
        clearButton.setOnClickListener(new ClickDispatcher(this, 21));

        // The group rows can appear only once the loader delivers; until then the list has no
        // adapter, and a null result leaves it without one.
        LoaderManager.LoaderCallbacks<List<CustomerGroup>> customerGroupsCallback = new LoaderManager.LoaderCallbacks<List<CustomerGroup>>() {
            @Override
            public Loader<List<CustomerGroup>> onCreateLoader(int id, Bundle bundle) {
                new Bundle();
                return new CustomerGroupLoader(GroupFilterActivity.this);
            }

            @Override
            public void onLoadFinished(Loader<List<CustomerGroup>> loader, List<CustomerGroup> groups) {
                // Each delivery builds a fresh adapter; checked states survive because they live
                // in selectedTypes and selectedGroupIds, not in the adapter.
                if (groups != null) {
                    GroupFilterAdapter filterAdapter = new GroupFilterAdapter(typeNames, types, groups);
                    groupsList.setAdapter(filterAdapter);
                }
            }

            @Override
            public void onLoaderReset(Loader<List<CustomerGroup>> loader) {
            }
        };
        // Loader id 123 identifies this loader within the activity's LoaderManager, so initLoader
        // reconnects to an existing loader with that id instead of starting another.
        getSupportLoaderManager().initLoader(123, new Bundle(), customerGroupsCallback);
        ((TextView) findView(R.id.selected_master)).setText(getString(R.string.employee_selected, AppUtils.join(AppUtils.map(EmployeeSelector.loadSelectedMasters(this, false), SwitchFunction.MASTER_NAME), ", ")));
        // Created last, after the views and the loader are set up.
        masterSelector = new EmployeeSelector(this, new ActionDispatcher(this, 5), true);
    }

    /**
     * Caches the row's checkbox and label and remembers which item the row currently shows.
     */
    public static final class CheckableViewHolder extends RecyclerView.ViewHolder {
        public static final int DEFAULT_POSITION = 0;

        public CheckableItem item;
        public CheckBox checkBox;
        public TextView nameView;

        public CheckableViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }
    }

    /**
     * Common face of type rows and group rows. The checked state is not stored in the item; it is
     * read from and written to the activity's lists.
     */
    public interface CheckableItem {
        String getName();

        boolean isChecked();

        void setChecked(boolean checked);
    }

    public final class TypeFilterItem implements CheckableItem {
        public String name;
        public String type;

        public TypeFilterItem(String name, String type) {
            this.name = name;
            this.type = type;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean isChecked() {
            return selectedTypes.contains(type);
        }

        @Override
        public void setChecked(boolean checked) {
            // The contains checks keep the list free of duplicates and make repeated calls with
            // the same value harmless.
            if (checked && !selectedTypes.contains(type)) {
                selectedTypes.add(type);
            }
            if (!checked && selectedTypes.contains(type)) {
                selectedTypes.remove(type);
            }
        }
    }

    public final class CustomerGroupItem implements CheckableItem {
        public CustomerGroup group;

        public CustomerGroupItem(CustomerGroup group) {
            this.group = group;
        }

        @Override
        public String getName() {
            return group.name;
        }

        @Override
        public boolean isChecked() {
            return selectedGroupIds.contains(group.id);
        }

        @Override
        public void setChecked(boolean checked) {
            if (checked && !selectedGroupIds.contains(group.id)) {
                selectedGroupIds.add(group.id);
            }
            if (!checked && selectedGroupIds.contains(group.id)) {
                // The cast selects ArrayList.remove(Object); with an int argument the call would
                // remove by index instead.
                selectedGroupIds.remove((Integer)group.id);
            }
        }
    }

    /**
     * Flattens type rows and group rows into one list: positions 0 to typeNames.size() - 1 are
     * types and the rest are groups.
     */
    public final class GroupFilterAdapter extends RecyclerView.Adapter {
        public ArrayList<CheckableItem> items = new ArrayList<>();

        public GroupFilterAdapter(List<String> typeNames, List<String> types, List<CustomerGroup> groups) {
            // Names and keys are paired by index, so types must be at least as long as typeNames.
            for (int i = 0; i < typeNames.size(); i++) {
                items.add(new TypeFilterItem(typeNames.get(i), types.get(i)));
            }
            for (CustomerGroup group : groups) {
                items.add(new CustomerGroupItem(group));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @androidx.annotation.NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
            return new CheckableViewHolder(ViewUtils.inflate2(parent, R.layout.list_item_simple_text_checkbox, parent, false));
        }

        @Override
        public void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder viewHolder, int position) {
            CheckableViewHolder checkableViewHolder = (CheckableViewHolder) viewHolder;
            checkableViewHolder.item = items.get(position);
            // The item is stored as the tag of both the row and the checkbox, so listeners that
            // are given only the view can reach it.
            checkableViewHolder.itemView.setTag(checkableViewHolder.item);
            checkableViewHolder.checkBox.setTag(checkableViewHolder.item);
            checkableViewHolder.checkBox.setChecked(checkableViewHolder.item.isChecked());

            // One listener instance serves every row's checkbox.
            checkableViewHolder.checkBox.setOnCheckedChangeListener(GroupFilterCheckListener.instance);
            checkableViewHolder.itemView.setOnClickListener(new MultiActionClickListener(checkableViewHolder, 8));
            checkableViewHolder.nameView.setText(checkableViewHolder.item.getName());
        }
    }
}
