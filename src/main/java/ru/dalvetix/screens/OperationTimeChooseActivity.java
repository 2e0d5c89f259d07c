/*
 * Working-hours screen for the selected master: a list of per-weekday slots topped by a header of
 * schedule-related buttons. Slots are fetched from CustomerApi only when the master has none
 * cached; the result is saved locally and then shown. A day is edited in another activity whose
 * result returns to onActivityResult, with the request code used as the day index. That result is
 * applied to the master's slots, saved, and sent to the server unless EmployeeSelector consumed
 * it. Picking another master through EmployeeSelector reloads the slots. MasterScheduleLoader is
 * cleared whenever the list is rebuilt and before some schedule screens open.
 */
package ru.dalvetix.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import config.AppConfig.AnalyticsEvents;
import app.api.callbacks.CustomerApi;
import app.master.schedule2.MasterScheduleLoader;
import app.salon.ui.WeekDaySlotsAdapter;
import app.ui5.WorkSlotsSaveCallback;

import employee2.EmployeeSelector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.WeekDay;
import ru.dalvetix.model.WorkSlots;
import ru.dalvetix.screens.schedule.AfterSessionBreakActivity;
import ru.dalvetix.screens.schedule.HolidaysActivity;

/**
 * Окно выбора рабочего времени
 */
public class OperationTimeChooseActivity extends BaseOfflineActivity implements EmployeeSelector.SelectionListener {

    public View setHolidaysButton;
    public View shareScheduleButton;
    public ListView slotList;
    public View settingsHeader;
    public TextView selectedMasterView;
    public EmployeeSelector employeeSelector;
    
    /**
     * Only the first selected master is used, so the list must be non-empty.
     */
    @Override
    public void onSelected(List<Master> partners) {
    	GlobalData.getInstance().setSelectedMaster(partners.get(0));
    	selectedMasterView.setText(getString(
    		R.string.schedule_from, GlobalData.getInstance().getSelectedMaster().getName())
    	);
    	
    	loadWorkSlots();
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// The selector sees every result first. Its return value later decides whether the server
    	// save is skipped.
    	boolean detectSlots = employeeSelector.onActivityResult(requestCode, resultCode, data);

        // Request code 4294 with OK only redraws the list from the data already held.
        if (requestCode == 4294 && resultCode == Activity.RESULT_OK) {
			populateSlotList();

		} else if (resultCode == Activity.RESULT_CANCELED || data == null || data.getExtras() == null) {

        } else {
            Master master = GlobalData.getInstance().getSelectedMaster();
            WorkSlots workSlots = master.workSlots;

			// Without loaded slots, the result is dropped and nothing is saved.
			if(workSlots == null) return;

            Bundle params = data.getExtras();

            boolean offDay = params.getBoolean("day_off", false);
            // type_end is an index into ChooseType.values() and defaults to 2; an index outside
            // that array throws.
            int typeEnd = params.getInt("type_end", 2);

            TimeChooseActivity.ChooseType type = TimeChooseActivity.ChooseType.values()[typeEnd];
            float time = params.getFloat("time");
            
            // The request code doubles as the day index for both the first slot and the day's slot
            // list.
            WeekDay weekDay = workSlots.getFirstSlotOfDay(requestCode);
			if (weekDay != null) {
				// The break detector is built from the day's slots before any edit, and the
				// EndSlot case reads it.
				WorkSlots.BreakDetector bd = new WorkSlots.BreakDetector(workSlots.getDaySlots(requestCode));

				// A day off replaces all of the day's slots with the first slot, zeroed to start 0
				// and end 0.
				if (offDay) {
					workSlots.getDaySlots(requestCode).clear();
					weekDay.start = 0;
					weekDay.end = 0;
					workSlots.getDaySlots(requestCode).add(weekDay);

				} else {
					switch (type) {
						case StartSlot:
							// Hours are converted to 15-minute steps: 9.5 h becomes 38. An end of
							// 0 is treated as unset and becomes 96 (24 h). An end earlier than the
							// new start is raised to match it.
							weekDay.start = Math.round(time / 0.25F);
							if(weekDay.end == 0) {
								weekDay.end = Math.round(24f / 0.25F);
							} else if (weekDay.end < weekDay.start) {
								weekDay.end = weekDay.start;
							}
							
							break;
						case EndSlot:
							WeekDay interval = bd.getLastInterval();
							// The end edit goes to the last interval found by the break detector,
							// not to the first slot. For example, 18.0 h becomes 72.
							interval.end = Math.round(time / 0.25F);
							if(interval.start == 0) {
								interval.start = Math.round(0f / 0.25F);
							}
							
							break;
						case FixedTime:
							AnalyticsEvents.EditAvailableTime.send();

							// Fixed times replace that day in public_work_slots only, leaving
							// workSlots unchanged. Other payload types are ignored, and cast
							// failures are printed and swallowed.
							Serializable fixedTimeResult = params.getSerializable("fixed_time_result");
							if (fixedTimeResult instanceof ArrayList) {
								try {
									@SuppressWarnings("unchecked")
									ArrayList<WeekDay> intervals = (ArrayList<WeekDay>) fixedTimeResult;
									if (intervals != null && master.public_work_slots != null) {
										master.public_work_slots.setDaySlots(requestCode, intervals);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							break;
					}
				}
			}
			// Every non-early-return path saves locally and redraws, even when weekDay was null
			// and no edit was made.
			master.workSlots = workSlots;
			master.save();
			populateSlotList();
			// Server upload runs only when the employee selector did not claim this result.
			if (!detectSlots) {
				Master currentMaster = GlobalData.getInstance().getSelectedMaster();
				CustomerApi.getInstance().saveWorkSlots(
						currentMaster.workSlots, new WorkSlotsSaveCallback(currentMaster));
			}
        }

    }
    /** Load of the selected master's working hours; its callbacks reach the master and this screen. */
    public abstract class SlotsRequest implements Callback<WorkSlots> {
        public final Master master;
        /**
         * Captures the enclosing screen, so code holding only the request can still reach the
         * activity.
         */
        public final OperationTimeChooseActivity activity = OperationTimeChooseActivity.this;

        public SlotsRequest(Master master) {
            this.master = master;
        }
    }

    /**
     * A new adapter is built on every call from whatever the selected master holds, which may be
     * null. The cached schedule is then cleared so other screens reload it.
     */
    public void populateSlotList() {
        WorkSlots workSlots = GlobalData.getInstance().getSelectedMaster().workSlots;
        
        WeekDaySlotsAdapter slotsAdapter = new WeekDaySlotsAdapter(this, workSlots, 1);
        slotList.setAdapter(slotsAdapter);
        MasterScheduleLoader.getInstance().clear();
    }

    public void loadWorkSlots() {
        Master selectedMaster = GlobalData.getInstance().getSelectedMaster();
        // The network is hit only when no slots are cached; otherwise the list is drawn from
        // memory.
        if (selectedMaster.workSlots == null) {
            CustomerApi.getInstance().getWorkSlots(new SlotsRequest(selectedMaster) {

                @Override
                public void success(WorkSlots workHours, Response response) {
                    // The slots are attached before validation. An invalid master resets the
                    // global selection and is neither saved nor shown.
                    selectedMaster.workSlots = workHours;
					if(!selectedMaster.isValid()) {
						GlobalData.getInstance().resetSelection();
						return;
					}
                    selectedMaster.save();
                    populateSlotList();

					// Fixed slots are fetched only after a successful load, and the callback
					// receives this request with its master and activity.
					CustomerApi.getInstance().getMasterFixedSlots(new OperationTimeCallback(this));
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        } else {
            populateSlotList();
        }
    }
    
    public View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;

            switch (v.getId()) {
                case R.id.set_holidays:
                    // Holidays and online ordering clear the cached schedule before leaving;
                    // sharing and break settings do not.
                    AnalyticsEvents.ViewCustomSchedule.send();
                    MasterScheduleLoader.getInstance().clear();
                    intent = new Intent(OperationTimeChooseActivity.this, HolidaysActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    break;
                case R.id.share_schedule:
                    intent = new Intent(OperationTimeChooseActivity.this, ShareScheduleActivity.class);
                    startActivity(intent);
                    break;
                case R.id.after_break:
                    intent = new Intent(OperationTimeChooseActivity.this, AfterSessionBreakActivity.class);
                    startActivity(intent);
                    break;
                case R.id.profile_online_ordering:
					MasterScheduleLoader.getInstance().clear();
					SettingsMasterWebOrderingActivity.start(OperationTimeChooseActivity.this);
                    break;
                default:
            }

        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Created first because onActivityResult, onCreateOptionsMenu and onOptionsItemSelected
		// all call into it.
		employeeSelector = new EmployeeSelector(this, this);
        ensureAppStarted();
        setContentView(R.layout.activity_operation_time_choose);
        
        getActionBar();
        setupActionBar(getResources().getString(R.string.control_time_choose));

        setHolidaysButton = findViewById(R.id.set_holidays);
        shareScheduleButton = findViewById(R.id.share_schedule);
        slotList = (ListView) findViewById(R.id.choose_operation_time_list);
        settingsHeader = findViewById(R.id.settings_header);
        selectedMasterView = (TextView) findViewById(R.id.selected_master);

		((ViewGroup) settingsHeader.getParent()).removeView(settingsHeader);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
            AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT
        );

		settingsHeader.setLayoutParams(layoutParams);
        slotList.addHeaderView(settingsHeader);
        
        // Assumes a current user is set. Only in master mode is the selected master's name shown;
        // otherwise the label is hidden.
        if (GlobalData.getInstance().getCurrentUser().isMasterMode()) {
        	selectedMasterView.setText(getString(
        		R.string.schedule_from, GlobalData.getInstance().getSelectedMaster().getName())
        	);

        } else {
            selectedMasterView.setVisibility(View.GONE);
        }
        
        // Runs after the views are bound, since populateSlotList sets the adapter on slotList.
        loadWorkSlots();

        setHolidaysButton.setOnClickListener(menuClickListener);
        shareScheduleButton.setOnClickListener(menuClickListener);
        findViewById(R.id.profile_online_ordering).setOnClickListener(menuClickListener);
        findViewById(R.id.after_break).setOnClickListener(menuClickListener);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The soft keyboard is hidden before finishing so it does not linger over the
                // previous screen.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE
                );
                View focusedView = getCurrentFocus();
                if (focusedView != null) {
                    inputManager.hideSoftInputFromWindow(
                        focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS
                    );
                }

                finish();
                return true;
            default:
            	// The selector sees every non-home item, and the superclass result is returned
            	// regardless.
            	employeeSelector.handleMenuItem(item);
                return super.onOptionsItemSelected(item);
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The selector is checked before the menu is built.
		employeeSelector.checkInitialized();
		return super.onCreateOptionsMenu(menu);
	}
}
