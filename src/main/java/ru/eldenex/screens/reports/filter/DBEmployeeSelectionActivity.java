/*
 * Lets the user pick one employee (Master) or several from the locally stored list, with the
 * current master always present. The mode comes from the multiple-selection extra. In single mode,
 * a tap stores the chosen master in GlobalData and returns its id with RESULT_OK. In multi mode,
 * tapping rows toggles membership in MultiMasterAdapter.selectedMasters, and the apply button goes
 * through ClickDispatcher with code 18. When isOffline() is true, employees are requested from
 * CustomerApi, and on success the adapter's lists are refilled in place.
 */
package ru.eldenex.screens.reports.filter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import keys.KeyBuilder;

import app.api.callbacks.CustomerApi;
import app.kotlin.ViewUtils;
import app.ui.base.ToolbarActivity;

import employee2.EmployeeSelector;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;

import imageloader.ImageLoader;
import imageloader.ImageOptions;

import ui.ClickDispatcher;

import java.util.ArrayList;
import java.util.List;

import repository.EventRepository;

/**
 * Компонент осуществляющий выбор сотрудников
 */
public class DBEmployeeSelectionActivity extends ToolbarActivity {

    /**
     * Поддержка множественного выбора
     */
    public static final String multipleSelectionExtra = KeyBuilder.withSuffix(DBEmployeeSelectionActivity.class, ".MULTIPLE_SELECTION");
    /**
     * Идентификатор выбранного специалиста
     */
    public static final String employeeSelectedExtra = KeyBuilder.withSuffix(DBEmployeeSelectionActivity.class, ".EMPLOYEE_SELECTED");
    /**
     * Заголовок
     */
    public static final String captionExtra = KeyBuilder.withSuffix(DBEmployeeSelectionActivity.class, ".EXTRA_CAPTION");
    /**
     * Shown only in multi-selection mode; its click listener is attached in both modes.
     */
    public View applyButton;
    public ListView listView;
    /**
     * onCreate creates only one of the two adapters, chosen by isMultipleSelection(); the other
     * stays null, and the success callback picks between them by the same check.
     */
    public MasterAdapter masterAdapter;
    public MultiMasterAdapter multiMasterAdapter;

    /**
     * @return The layout resource id
     */
    @Override
    public int getContentLayoutId() {
        return R.layout.activity_db_select_employee;
    }

    /**
     * Called when the activity is starting.  This is where most initialization
     * should go: calling {@link #setContentView(int)} to inflate activity's UI,
     * using {@link #findViewById} to programmatically interact with widgets in
     * the UI, calling
     * {@link #managedQuery(android.net.Uri, String[], String, String[], String)}
     * to retrieve cursors for data being displayed, etc.
     * <p>
     * <p>You can call {@link #finish} from within this function, in
     * order to stop the activity and not lets its {@link #onResume()}
     * called.
     * <p>
     * <p><em>Derived classes must call through to the super class's
     * implementation of this method.  If they do not, an exception will be
     * thrown.</em></p>
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains the data it most
     *                           recently supplied in {@link #onSaveInstanceState(Bundle)}.  <b><i>Note: Otherwise it is null.</i></b>
     * @see #onStart()
     * @see #onSaveInstanceState(Bundle)
     * @see #onResume()
     * @see android.content.ContentProvider
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ensureInitialized();

        // Closes the screen at once without a current master, because getMasters and the
        // multi-mode default selection both insert that master.
        if (GlobalData.getInstance().getCurrentMaster() == null) {
            finish();
            return;
        }
        setTitle3(getString(R.string.choose_master));
        listView = (ListView) findViewById(R.id.list_view);
        applyButton = findViewById(R.id.apply);
        // The caption view is only touched when the extra is present; passing null to setTypeface
        // resets it to the default typeface.
        if (getIntent().hasExtra(captionExtra)) {
            TextView captionView = (TextView) findViewById(R.id.caption);
            captionView.setTypeface(null);
            captionView.setText(getIntent().getStringExtra(captionExtra));
            captionView.setVisibility(View.VISIBLE);
        }

        applyButton.setOnClickListener(new ClickDispatcher(this, 18));
        applyButton.setVisibility(isMultipleSelection() ? View.VISIBLE : View.GONE);

        if (isMultipleSelection()) {
            List<Master> masters = getMasters();
            // If no saved selection comes back, the current master is preselected so the list
            // never opens with nothing checked.
            ArrayList<Master> selectedMasters = EmployeeSelector.loadSelectedMasters(
                    this, true);
            if (selectedMasters.isEmpty()) {
                selectedMasters.add(GlobalData.getInstance().getCurrentMaster());
            }
            // The adapter copies selectedMasters into its own list, so later toggles do not change
            // this local list.
            multiMasterAdapter = new MultiMasterAdapter(this, masters, selectedMasters);
            listView.setAdapter(multiMasterAdapter);
        } else {
            List<Master> masters = getMasters();
            masterAdapter = new MasterAdapter(this, masters);
            listView.setAdapter(masterAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads through the adapter rather than the local masters list, because the
                    // refresh callback may replace the adapter's contents.
                    Master selectedMaster = (Master) masterAdapter.getItem(position);
                    GlobalData.getInstance().setSelectedMaster(selectedMaster);
                    Intent intent = new Intent();
                    // The mode flag (always false on this path) and the chosen id are returned
                    // together, so the caller can tell a single pick from a multi result.
                    intent.putExtra(multipleSelectionExtra, isMultipleSelection());
                    intent.putExtra(employeeSelectedExtra, selectedMaster.id);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
        if (isOffline()) {
            CustomerApi.getInstance().getEmployees(true, new Callback() {
                @Override
                public void success(Object employees, Response response) {
                    // Re-reads the repository through getMasters, so the refreshed list again has
                    // the current master first; the callback's employees argument is not used.
                    List<Master> masters = getMasters();
                    if (isMultipleSelection()) {
                        // The lists are cleared and refilled rather than swapped, because the
                        // adapter and the click listeners hold these same references.
                        multiMasterAdapter.masters.clear();
                        multiMasterAdapter.masters.addAll(masters);

                        // Keeps only the selected masters that are still in the refreshed list,
                        // using Master.equals. For example, selection {A, B} with refreshed list
                        // [A, C] becomes {A}; the selection can end up empty.
                        ArrayList<Master> userSelectedMasters = new ArrayList<Master>();
                        for (Master master : multiMasterAdapter.selectedMasters) {
                            if (masters.contains(master))
                                userSelectedMasters.add(master);
                        }

                        multiMasterAdapter.selectedMasters.clear();
                        multiMasterAdapter.selectedMasters.addAll(userSelectedMasters);

                        multiMasterAdapter.notifyDataSetChanged();
                    } else {
                        masterAdapter.masters.clear();
                        masterAdapter.masters.addAll(masters);
                        masterAdapter.notifyDataSetChanged();
                    }
                }

                // Failures are ignored, so the list keeps showing the locally loaded masters.
                @Override
                public void failure(RetrofitError retrofitError) {
                }
            });
        }
    }

    /**
     * Puts the current master at index 0 when the repository list does not contain it. For
     * example, [B, C] with current master A becomes [A, B, C]. The list from loadMasters must be
     * mutable, since it is changed and returned as is.
     */
    public List<Master> getMasters() {
        List<Master> masters = EventRepository.loadMasters();
        if (!masters.contains(GlobalData.getInstance().getCurrentMaster())) {
            masters.add(0, GlobalData.getInstance().getCurrentMaster());
        }
        return masters;
    }

    /**
     * @return Support multiple select
     */
    public boolean isMultipleSelection() {
        // Defaults to single selection when the extra is missing.
        return getIntent().getBooleanExtra(multipleSelectionExtra, false);
    }

    /**
     * Single-selection rows: a checkbox marks only the master whose id matches GlobalData's
     * selected master, and taps are handled by the ListView's item click listener.
     */
    public static final class MasterAdapter extends BaseAdapter {

        public List<Master> masters;
        public Context context;

        public MasterAdapter(Context context, List<Master> masters) {
            this.context = context;
            this.masters = masters;
        }

        public int getCount() {
            // There is no null guard, so masters must be non-null; getMasters always returns a
            // list.
            return masters.size();
        }

        public Object getItem(int position) {
            return masters.get(position);
        }

        public long getItemId(int position) {
            // Master ids serve as stable ids, so they must be unique within the list.
            return masters.get(position).id;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        public View getView(int position, View view, ViewGroup viewGroup) {
            // Recycled rows keep their old state, so every field below is set again on each call,
            // including the checkbox visibility.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.list_item_db_employee_checkbox, viewGroup, false);
            }

            Master master = masters.get(position);

            view.setTag(master);
            TextView nameTextView = (TextView) view.findViewById(R.id.contact_name);
            TextView specializationTextView = (TextView) view.findViewById(R.id.contact_specialization);
            ViewUtils.applyStyle(null, nameTextView);
            ViewUtils.applyStyle(null, specializationTextView);
            ImageView imageView = (ImageView) view.findViewById(R.id.contact_icon);
            nameTextView.setText(master.getName());
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.contact_checkbox);
            // getSelectedMaster() must be non-null here. The checkbox is made non-clickable so it
            // cannot be toggled on its own.
            if (master.id == GlobalData.getInstance().getSelectedMaster().id) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(true);
                checkBox.setClickable(false);
            } else {
                checkBox.setVisibility(View.GONE);
            }
            List<MasterKind> specialiaztions = master.getMasterKinds();
            if (specialiaztions != null && specialiaztions.size() > 0) {
                // Strips the brackets that List.toString adds: kinds printing as "Hair" and
                // "Nails" give "[Hair, Nails]", which is shown as "Hair, Nails".
                String temp = specialiaztions.toString();
                specializationTextView.setText(temp.substring(1, temp.length() - 1));
                specializationTextView.setTextColor(context.getResources().getColor(R.color.new_session_subtext_color));
                specializationTextView.setVisibility(View.VISIBLE);
            } else {
                specializationTextView.setVisibility(View.GONE);
            }

            String contactImage = master.avatar;
            // Loads the avatar with the placeholder icon as fallback
            ImageLoader imageLoader = ImageLoader.getInstance();
            // Avatars are cached on disk but not in memory, and the placeholder is used both for
            // an empty URI and for a load error.
            ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
            optionsBuilder.cacheOnDisk = true;
            optionsBuilder.cacheInMemory = false;
            optionsBuilder.emptyUriImageRes = R.drawable.ic_profile_placeholder_icon;
            optionsBuilder.errorResId = R.drawable.ic_profile_placeholder_icon;
            imageLoader.displayImage(contactImage, imageView, optionsBuilder.build(), new MasterAvatarListener());

            return view;
        }
    }

    /**
     * Multi-selection rows: each row view carries its own click listener, which toggles the master
     * in selectedMasters by id and updates the checkbox directly.
     */
    public static final class MultiMasterAdapter extends BaseAdapter {

        public ArrayList<Master> selectedMasters;
        public List<Master> masters;
        public Context context;
        /**
         * One listener is shared by all rows; it finds the row's Master through the view tag set
         * in getView, and it toggles by id, so a different instance with the same id counts as
         * selected.
         */
        public View.OnClickListener rowClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Master master = (Master) view.getTag();
                if (Master.findById(selectedMasters, master.id) != null) {
                    // Removes the instance that is stored in the selection, which may not be the
                    // same object as the row's master.
                    selectedMasters.remove(Master.findById(selectedMasters, master.id));
                } else {
                    selectedMasters.add(master);
                }
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.contact_checkbox);
                // Only the clicked row's checkbox is updated; notifyDataSetChanged is not called.
                checkBox.setChecked(Master.findById(selectedMasters, master.id) != null);
            }
        };

        public MultiMasterAdapter(Context context, List<Master> masters, List<Master> selectedMasters) {
            this.context = context;
            this.masters = masters;
            // The adapter owns a copy, so toggles never write back into the caller's list.
            this.selectedMasters = new ArrayList<Master>();
            if (!selectedMasters.isEmpty())
                this.selectedMasters.addAll(selectedMasters);
        }

        public int getCount() {
            return masters.size();
        }

        public Object getItem(int position) {
            return masters.get(position);
        }

        public long getItemId(int position) {
            return masters.get(position).id;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.list_item_db_employee_checkbox, viewGroup, false);
            }

            Master master = masters.get(position);

            view.setTag(master);
            TextView nameTextView = (TextView) view.findViewById(R.id.contact_name);
            TextView specializationTextView = (TextView) view.findViewById(R.id.contact_specialization);
            ViewUtils.applyStyle(null, nameTextView);
            ViewUtils.applyStyle(null, specializationTextView);
            ImageView imageView = (ImageView) view.findViewById(R.id.contact_icon);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.contact_checkbox);
            nameTextView.setText(master.getName());
            List<MasterKind> specialiaztions = master.getMasterKinds();
            if (specialiaztions != null && specialiaztions.size() > 0) {
                String temp = specialiaztions.toString();
                specializationTextView.setText(temp.substring(1, temp.length() - 1));
                specializationTextView.setTextColor(context.getResources().getColor(R.color.new_session_subtext_color));
                specializationTextView.setVisibility(View.VISIBLE);
            } else {
                specializationTextView.setVisibility(View.GONE);
            }

            String contactImage = master.avatar;
            // Loads the avatar with the placeholder icon as fallback
            ImageLoader imageLoader = ImageLoader.getInstance();
            ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
            optionsBuilder.cacheOnDisk = true;
            optionsBuilder.cacheInMemory = false;
            optionsBuilder.emptyUriImageRes = R.drawable.ic_profile_placeholder_icon;
            optionsBuilder.errorResId = R.drawable.ic_profile_placeholder_icon;
            imageLoader.displayImage(contactImage, imageView, optionsBuilder.build(), new MultiMasterAvatarListener());
            view.setTag(master);
            // The click handler is set on the row itself, and the checkbox is non-clickable, so
            // every tap on the row reaches the toggle logic.
            view.setOnClickListener(rowClickListener);
            // The checked state is recomputed on each bind, because a recycled view may still show
            // the state of another master.
            checkBox.setChecked(Master.findById(selectedMasters, master.id) != null);
            checkBox.setClickable(false);

            return view;
        }
    }


}
