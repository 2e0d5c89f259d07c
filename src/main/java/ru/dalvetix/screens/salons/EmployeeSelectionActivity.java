/*
 * Lets the user choose one master or several from the salon's masters. Two intent extras drive the
 * screen: a multiple-selection flag and a list of services. Each row warns when its master lacks
 * some or all of those services. Single mode uses MasterListAdapter, and one tap makes that master
 * the current one and returns its id at once. Multiple mode uses MasterCheckAdapter, where taps
 * toggle rows. There the save menu action stores the selection, sets the current master when only
 * one is chosen, and returns an int array of ids. When isOffline() is true, employees are
 * requested from CustomerApi and the adapter is refilled on success.
 */
package ru.dalvetix.screens.salons;

import imageloader.ImageLoader;
import imageloader.ImageOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.booking.DispatchingCallback;

import employee.ServiceMatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import keys.KeyBuilder;

import app.api.callbacks.CustomerApi;

import repository.EventRepository;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.screens.BaseOfflineActivity;

import app.salon.schedule.MasterList;

import employee2.EmployeeSelector;

import utils.AppUtils;

public class EmployeeSelectionActivity extends BaseOfflineActivity {
    /**
     * The result holds a single int id in single mode and an int[] of ids in multiple mode.
     * multipleSelectionKey is echoed back so the caller can tell which one to read.
     */
    public static final String employeeSelectedKey = KeyBuilder.join(EmployeeSelectionActivity.class, ".EMPLOYEE_SELECTED");
    public static final String multipleSelectionKey = KeyBuilder.join(EmployeeSelectionActivity.class, ".MULTIPLE_SELECTION");
    public static final String servicesExtraKey = KeyBuilder.join(EmployeeSelectionActivity.class, ".EXTRA_SERVICES");
    /**
     * Only the adapter for the current mode is created; the other field stays null.
     */
    public MasterCheckAdapter checkAdapter;
    public MasterListAdapter listAdapter;
    public ListView listView;

    /**
     * Adapter for multiple mode. Each row has a checkbox, and the chosen masters live in selected,
     * where they are compared by id rather than by object.
     */
    public static final class MasterCheckAdapter extends BaseAdapter {
        public List<IService> services;
        public Context context;
        public List<Master> masters;
        /**
         * This list is created by the adapter, so toggling rows does not change the list passed to
         * the constructor.
         */
        public ArrayList selected;
        public View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's tag is its Master. If a master with the same id is selected, that
                // stored entry is removed, which may be a different object from the row's.
                // Otherwise the row's master is added. For example, selected [id 7] and a tap on
                // row 7 gives [], and a second tap gives [id 7].
                Master master = (Master) view.getTag();
                if (Master.findById(MasterCheckAdapter.this.selected, master.id) != null) {
                    ArrayList selectedMasters = MasterCheckAdapter.this.selected;
                    selectedMasters.remove(Master.findById(selectedMasters, master.id));
                } else {
                    MasterCheckAdapter.this.selected.add(master);
                }
                ((CheckBox) view.findViewById(R.id.contact_checkbox)).setChecked(Master.findById(MasterCheckAdapter.this.selected, master.id) != null);
            }
        };

        @Override
        public final int getCount() {
            return this.masters.size();
        }

        @Override
        public final Object getItem(int position) {
            return this.masters.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // Row ids are master ids, which is what hasStableIds promises, so two masters must not
            // share an id.
            return this.masters.get(position).id;
        }

        @Override
        public final boolean hasStableIds() {
            return true;
        }

        @Override
        public final View getView(int position, View view, ViewGroup viewGroup) {
            View itemView;
            // A recycled row is rebound in full below, so no value from its previous master
            // remains.
            if (view == null) {
                itemView = LayoutInflater.from(this.context).inflate(R.layout.list_item_contact_checkbox, viewGroup, false);
            } else {
                itemView = view;
            }
            Master master = this.masters.get(position);
            itemView.setTag(master);
            TextView nameView = (TextView) itemView.findViewById(R.id.contact_name);
            TextView specializationView = (TextView) itemView.findViewById(R.id.contact_specialization);
            ImageView avatarView = (ImageView) itemView.findViewById(R.id.contact_icon);
            View badgeView = itemView.findViewById(R.id.contact_badge);
            CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.contact_checkbox);
            nameView.setText(master.getName());
            TextView supportView = (TextView) itemView.findViewById(R.id.contact_support);
            // The checkbox layout may lack the support label, so it is looked up and null-checked.
            // MasterListAdapter does not do this check.
            if (supportView != null) {
                List<IService> list = this.services;
                // No warning is shown when no services were requested or when the master provides
                // all services; 8 is View.GONE and 0 is View.VISIBLE.
                if (list == null || list.isEmpty() || master.providesAllServices()) {
                    supportView.setVisibility(8);
                } else {
                    List masterServices = master.getServices();
                    Iterator<IService> iterator = this.services.iterator();
                    boolean allSupported = true;
                    boolean anySupported = false;
                    // Each requested service is looked for among the master's services. One miss
                    // clears allSupported and one hit sets anySupported. With 3 services, a master
                    // offering 1 gets the "partially" text, one offering 0 gets the "all" text,
                    // and one offering all 3 gets no label.
                    while (iterator.hasNext()) {
                        if (AppUtils.find(masterServices, new ServiceMatcher(iterator.next(), 0)) == null) {
                            allSupported = false;
                        } else {
                            anySupported = true;
                        }
                    }
                    if (!allSupported) {
                        supportView.setVisibility(0);
                        supportView.setText(anySupported ? R.string.edit_session_employee_service_not_supported_partially : R.string.edit_session_employee_service_not_supported_all);
                    } else {
                        supportView.setVisibility(8);
                    }
                }
            }
            List<MasterKind> kinds = master.getKinds();
            if (kinds == null || kinds.size() <= 0) {
                specializationView.setVisibility(8);
            } else {
                // For kinds [Barber, Stylist] the list text is "[Barber, Stylist]" and the label
                // shows "Barber, Stylist".
                String kindsText = kinds.toString();
                // Strip the surrounding brackets of the list's text
                specializationView.setText(kindsText.substring(1, kindsText.length() - 1));
                specializationView.setTextColor(this.context.getResources().getColor(R.color.new_session_subtext_color));
                specializationView.setVisibility(0);
            }
            String avatar = master.avatar;
            ImageLoader loader = ImageLoader.getInstance();
            ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
            // Avatars are cached on disk only. A missing or failing URI shows the profile
            // placeholder instead.
            optionsBuilder.cacheOnDisk = true;
            optionsBuilder.cacheInMemory = false;
            optionsBuilder.emptyUriImageRes = R.drawable.ic_profile_placeholder_icon;
            optionsBuilder.errorResId = R.drawable.ic_profile_placeholder_icon;
            loader.displayImage(avatar, avatarView, new ImageOptions(optionsBuilder), new MasterCheckAvatarListener());
            itemView.setTag(master);
            itemView.setOnClickListener(this.itemClickListener);
            // The checkbox only mirrors selection state. Making it non-clickable lets taps reach
            // the row listener set above, which keeps selected and the box in step.
            checkBox.setChecked(Master.findById(this.selected, master.id) != null);
            checkBox.setClickable(false);
            // The badge is always hidden in this list.
            badgeView.setVisibility(8);
            return itemView;
        }

        /**
         * services is not a constructor parameter. It is set afterwards and stays null until then,
         * which hides the support label.
         */
        public MasterCheckAdapter(Context context, List<Master> masters, List<Master> selectedMasters) {
            this.context = context;
            this.masters = masters;
            this.selected = new ArrayList();
            if (!selectedMasters.isEmpty()) {
                this.selected.addAll(selectedMasters);
            }
        }
    }

    /**
     * Adapter for single mode. Rows are drawn like MasterCheckAdapter's but without a checkbox,
     * and choosing a row is handled by the ListView's item click listener.
     */
    public static final class MasterListAdapter extends BaseAdapter {
        public static final int defaultValue = 0;
        public Context context;
        public List<Master> masters;
        public List<IService> services;

        @Override
        public final int getCount() {
            return this.masters.size();
        }

        @Override
        public final Object getItem(int position) {
            return this.masters.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return this.masters.get(position).id;
        }

        @Override
        public final boolean hasStableIds() {
            return true;
        }

        @Override
        public final View getView(int position, View view, ViewGroup viewGroup) {
            View itemView;
            if (view == null) {
                itemView = LayoutInflater.from(this.context).inflate(R.layout.list_item_contact, viewGroup, false);
            } else {
                itemView = view;
            }
            Master master = this.masters.get(position);
            itemView.setTag(master);
            TextView nameView = (TextView) itemView.findViewById(R.id.contact_name);
            TextView specializationView = (TextView) itemView.findViewById(R.id.contact_specialization);
            ImageView avatarView = (ImageView) itemView.findViewById(R.id.contact_icon);
            View badgeView = itemView.findViewById(R.id.contact_badge);
            nameView.setText(master.getName());
            TextView supportView = (TextView) itemView.findViewById(R.id.contact_support);
            // There is no null check on supportView here, so list_item_contact must contain
            // contact_support.
            List<IService> list = this.services;
            if (list == null || list.isEmpty() || master.providesAllServices()) {
                supportView.setVisibility(8);
            } else {
                List masterServices = master.getServices();
                Iterator<IService> iterator = this.services.iterator();
                boolean allSupported = true;
                boolean anySupported = false;
                while (iterator.hasNext()) {
                    // The missing/present tally works the same way as in MasterCheckAdapter, but
                    // with a DispatchingCallback as the matcher passed to AppUtils.find.
                    if (AppUtils.find(masterServices, new DispatchingCallback(iterator.next(), 11)) == null) {
                        allSupported = false;
                    } else {
                        anySupported = true;
                    }
                }
                if (!allSupported) {
                    supportView.setVisibility(0);
                    supportView.setText(anySupported ? R.string.edit_session_employee_service_not_supported_partially : R.string.edit_session_employee_service_not_supported_all);
                } else {
                    supportView.setVisibility(8);
                }
            }
            List<MasterKind> kinds = master.getKinds();
            if (kinds == null || kinds.size() <= 0) {
                specializationView.setVisibility(8);
            } else {
                String kindsText = kinds.toString();
                // Strip the surrounding brackets of the list's text
                specializationView.setText(kindsText.substring(1, kindsText.length() - 1));
                specializationView.setTextColor(this.context.getResources().getColor(R.color.new_session_subtext_color));
                specializationView.setVisibility(0);
            }
            String avatar = master.avatar;
            ImageLoader loader = ImageLoader.getInstance();
            ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
            optionsBuilder.cacheOnDisk = true;
            optionsBuilder.cacheInMemory = false;
            optionsBuilder.emptyUriImageRes = R.drawable.ic_profile_placeholder_icon;
            optionsBuilder.errorResId = R.drawable.ic_profile_placeholder_icon;
            loader.displayImage(avatar, avatarView, new ImageOptions(optionsBuilder), new MasterAvatarListener());
            badgeView.setVisibility(8);
            return itemView;
        }

        /**
         * The three arguments are stored as given, so the adapter refills the masters list it
         * receives here.
         */
        public MasterListAdapter(Context context, List<Master> masters, List<IService> services) {
            this.context = context;
            this.masters = masters;
            this.services = services;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ensureAppStarted();
        // Both modes rely on a current master: loadMasters inserts it and multiple mode uses it as
        // the default selection, so without one the screen closes.
        if (GlobalData.getInstance().getCurrentMaster() == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_select_employee);
        setupActionBar(getString(R.string.choose_master));
        this.listView = (ListView) findViewById(R.id.list_view);
        if (isMultipleSelection()) {
            List<Master> masters = loadMasters();
            // If no saved selection exists, the current master is preselected, so saving with no
            // changes returns at least that master.
            ArrayList<Master> selectedMasters = EmployeeSelector.loadSelectedMasters(this, true);
            if (selectedMasters.isEmpty()) {
                selectedMasters.add(GlobalData.getInstance().getCurrentMaster());
            }
            List<IService> services = getServices();
            MasterCheckAdapter masterCheckAdapter = new MasterCheckAdapter(this, masters, selectedMasters);
            // Services are attached after construction; if the extra is missing this is an empty
            // list, so no row shows a warning.
            masterCheckAdapter.services = services;
            this.checkAdapter = masterCheckAdapter;
            this.listView.setAdapter(masterCheckAdapter);
        } else {
            List<Master> masters = loadMasters();
            List<IService> services = getServices();
            MasterListAdapter masterListAdapter = new MasterListAdapter(this, masters, services);
            this.listAdapter = masterListAdapter;
            this.listView.setAdapter(masterListAdapter);
            // Item clicks are wired only in single mode; in multiple mode the rows handle their
            // own clicks.
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Master master = (Master) EmployeeSelectionActivity.this.listAdapter.getItem(position);
                    // The tapped master becomes the global current master before the id is
                    // returned with RESULT_OK (-1).
                    GlobalData.getInstance().setCurrentMaster(master);
                    Intent intent = new Intent();
                    intent.putExtra(EmployeeSelectionActivity.multipleSelectionKey, EmployeeSelectionActivity.this.isMultipleSelection());
                    intent.putExtra(EmployeeSelectionActivity.employeeSelectedKey, master.id);
                    EmployeeSelectionActivity.this.setResult(-1, intent);
                    EmployeeSelectionActivity.this.finish();
                }
            });
        }
        // This refresh request is made only when isOffline() returns true.
        if (isOffline()) {
            CustomerApi.getInstance().getEmployees(false, new Callback() {
                @Override
                public final void success(Object body, Response response) {
                    List employees = (List) body;
                    // The adapter is refilled from loadMasters, so the current master stays first
                    // in the list when the repository lacks it.
                    List<Master> masters = EmployeeSelectionActivity.this.loadMasters();
                    if (EmployeeSelectionActivity.this.isMultipleSelection()) {
                        MasterCheckAdapter masterCheckAdapter = EmployeeSelectionActivity.this.checkAdapter;
                        masterCheckAdapter.masters.clear();
                        masterCheckAdapter.masters.addAll(masters);
                        // Keep only the selected masters that are still in the list
                        ArrayList stillPresent = new ArrayList();
                        Iterator iterator = masterCheckAdapter.selected.iterator();
                        while (iterator.hasNext()) {
                            Master master = (Master) iterator.next();
                            if (masters.contains(master)) {
                                stillPresent.add(master);
                            }
                        }
                        masterCheckAdapter.selected.clear();
                        masterCheckAdapter.selected.addAll(stillPresent);
                        // notifyDataSetChanged redraws the rows so that the checkboxes match the
                        // pruned selection.
                        masterCheckAdapter.notifyDataSetChanged();
                    } else {
                        MasterListAdapter masterListAdapter = EmployeeSelectionActivity.this.listAdapter;
                        masterListAdapter.masters.clear();
                        masterListAdapter.masters.addAll(masters);
                        masterListAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public final void failure(RetrofitError retrofitError) {
                }
            });
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId != android.R.id.home) {
            // action_save exists only in the menu inflated for multiple mode, so checkAdapter is
            // set whenever this branch runs.
            if (itemId == R.id.action_save) {
                ArrayList selectedMasters = this.checkAdapter.selected;
                // The current master changes only when exactly one master is chosen; with two or
                // more it stays as it was.
                if (selectedMasters.size() == 1) {
                    GlobalData.getInstance().setCurrentMaster((Master) selectedMasters.get(0));
                }
                EmployeeSelector.saveSelectedMasters(this, selectedMasters);
                // The selection is also passed on as a MasterList built with the flag true.
                o4.c.b().f(new MasterList(selectedMasters, true));
                // Ids keep the selection order, so masters 3 and 9 chosen in that order return {3,
                // 9}.
                ArrayList masterIds = new ArrayList();
                Iterator iterator = selectedMasters.iterator();
                while (iterator.hasNext()) {
                    masterIds.add(Integer.valueOf(((Master) iterator.next()).id));
                }
                Intent intent = new Intent();
                intent.putExtra(multipleSelectionKey, isMultipleSelection());
                intent.putExtra(employeeSelectedKey, AppUtils.toIntArray(masterIds));
                setResult(-1, intent);
                finish();
            }
        } else {
            // The home arrow closes without a result; the item is passed to super in every case.
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Puts the current master at index 0 when the repository list lacks it, so the signed-in
     * master can always be chosen.
     */
    public List<Master> loadMasters() {
        List<Master> masters = EventRepository.getMasters();
        if (!masters.contains(GlobalData.getInstance().getCurrentMaster())) {
            masters.add(0, GlobalData.getInstance().getCurrentMaster());
        }
        return masters;
    }

    /**
     * A missing extra gives an empty list, never null, which the adapters treat as "no warnings".
     */
    public final List<IService> getServices() {
        if (getIntent().hasExtra(servicesExtraKey)) {
            return (List) getIntent().getSerializableExtra(servicesExtraKey);
        }
        return new ArrayList<>();
    }

    public final boolean isMultipleSelection() {
        return getIntent().getBooleanExtra(multipleSelectionKey, false);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Only multiple mode gets the save action; single mode returns on tap.
        if (isMultipleSelection()) {
            getMenuInflater().inflate(R.menu.select_employee, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }
}
