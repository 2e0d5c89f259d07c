/*
 * Shows and edits the selected master's weekly work slots, kept on the master held by GlobalData.
 * Slots are fetched only when the master has none yet. A fetched result is saved locally, shown
 * through WeekDaySlotsAdapter, and followed by a request for fixed slots. Edits return through
 * onActivityResult, which patches one day, saves the master and sends the slots to the server.
 * EmployeeSelector handles the other menu items and reports a choice through onSelected, which
 * switches GlobalData's master and reloads its slots.
 */
package ru.dalvetix.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import strings.StringUtils;

import employee2.EmployeeSelector;

import app.api.callbacks.CustomerApi;

import ru.dalvetix.client.R;
import ru.dalvetix.model.FixedSlots;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.WeekDay;
import ru.dalvetix.model.WorkSlots;

import app.ui5.WorkSlotsCallback;

import app.salon.ui.WeekDaySlotsAdapter;

public class OrderingSlotsActivity extends BaseOfflineActivity implements EmployeeSelector.SelectionListener {

    /**
     * Only the first master of a selection is used.
     */
    public static final int DEFAULT_INDEX = 0;
    public ListView slotsList;
    public EmployeeSelector presenter;
    public TextView masterLabel;

    /**
     * Creates a new adapter from the current master's workSlots each time, so it must run after
     * workSlots is set.
     */
    public final void setupSlotsAdapter() {
        WeekDaySlotsAdapter adapter = new WeekDaySlotsAdapter(this, GlobalData.getInstance().getMaster().workSlots, 3);
        slotsList.setAdapter(adapter);
    }

    public final void loadWorkSlots() {
        // Slots already on the master are shown without a network call.
        if (GlobalData.getInstance().getMaster().workSlots == null) {
            CustomerApi.getInstance().getWorkSlots(new Callback<WorkSlots>() {
                @Override
                public void success(WorkSlots workSlots, Response response) {
                    Master master = GlobalData.getInstance().getMaster();
                    master.workSlots = workSlots;
                    // The fetched slots are assigned before the check, so isValid sees them. A
                    // valid master is saved, shown, and then has its fixed slots requested.
                    if (master.isValid()) {
                        master.save();
                        setupSlotsAdapter();
                        CustomerApi.getInstance()
                                .getMasterFixedSlots(new OrderingSlotsCallback(OrderingSlotsActivity.this));
                    } else {
                        // an invalid master is cleared
                        GlobalData.getInstance().clearMaster();
                        return;
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {

                }
            });
        } else {
            setupSlotsAdapter();
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a salon the screen closes at once, before any layout or selector is created.
        if (GlobalData.getInstance().getSalon() == null) {
            finish();
            return;
        }
        ensureAppStarted();
        presenter = new EmployeeSelector(this, this);
        setContentView(R.layout.activity_settings_ordering_slots);

        setupActionBar(getResources().getString(R.string.profile_ordering_slots));

        slotsList = (ListView) findViewById(R.id.choose_operation_time_list);
        masterLabel = (TextView) findViewById(R.id.selected_master);
        // Names the current master only when StringUtils.isMultiMaster is true; otherwise the
        // label is hidden.
        if (StringUtils.isMultiMaster())
            masterLabel.setText(
                    getString(R.string.schedule_from, GlobalData.getInstance().getMaster().getName()));
        else
            masterLabel.setVisibility(View.GONE);
        loadWorkSlots();

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                View view = getCurrentFocus();
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
                return true;
            default:
                presenter.handleMenuItem(item);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int position, int resultCode, Intent intent) {
        super.onActivityResult(position, resultCode, intent);
        presenter.onActivityResult(position, resultCode, intent);
        // Cancelled results, and results without extras, change nothing.
        if (resultCode != Activity.RESULT_CANCELED && intent != null && intent.getExtras() != null) {
            boolean dayOff = intent.getExtras().getBoolean("day_off", false);
            // type_end defaults to ordinal 2 when absent. An int outside the enum's range makes
            // values() indexing throw.
            TimeChooseActivity.ChooseType type = TimeChooseActivity.ChooseType.values()[intent.getExtras().getInt("type_end", 2)];
            float time = intent.getExtras().getFloat("time", 0);
            Master master = GlobalData.getInstance().getMaster();
            WorkSlots slots = master.workSlots;

            if (slots != null) {
                final WeekDay wd = slots.getFirstSlotOfDay(position);
                if (wd != null) {
                    if (dayOff) {
                        // A day off is stored as start and end both 0.
                        wd.start = wd.end = 0;
                    } else if (type.ordinal() == 2) {
                        // the chosen fixed time slots replace the day's public slots
                        final Object fixedTimeResult = intent.getExtras().getSerializable("fixed_time_result");
                        if (fixedTimeResult instanceof ArrayList) {
                            try {
                                final ArrayList daySlots = (ArrayList) fixedTimeResult;
                                if (daySlots != null) {
                                    final FixedSlots fixedSlots = master.public_work_slots;
                                    if (fixedSlots != null) {
                                        fixedSlots.setDaySlots(position, daySlots);
                                    }
                                }
                            } catch (Exception exc) {
                                exc.printStackTrace();
                            }
                        }
                    }
                }
                // Even when no branch changed anything, the master is saved, the list is redrawn
                // and the slots are sent to the server.
                master.workSlots = slots;
                master.save();
                setupSlotsAdapter();

                master = GlobalData.getInstance().getMaster();
                CustomerApi.getInstance().saveWorkSlots(master.workSlots,
                        new WorkSlotsCallback(master));
            }
        }
    }

    @Override
    public final void onSelected(List<Master> list) {
        // loadWorkSlots then reuses the new master's cached slots or fetches them.
        GlobalData.getInstance().setMaster(list.get(DEFAULT_INDEX));
        masterLabel.setText(
                getString(R.string.schedule_from, GlobalData.getInstance().getMaster().getName()));

        loadWorkSlots();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        presenter.checkInitialized();
        return super.onCreateOptionsMenu(menu);
    }
}
