/*
 * Edits one day of a master's flexible schedule with two pickers over the 97 quarter-hour marks
 * from 0:00 to 24:00. The day comes from the intent as epoch milliseconds, and the master is
 * looked up by id with GlobalData's current master as the fallback. Saving turns the picked range
 * into slot indices and sends them as a one-day list. The close button asks the server to delete
 * that day's schedule instead.
 */
package ru.dalvetix.screens.schedule;

import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Date;

import app.api.callbacks.CustomerApi;
import app.ui.base.ToolbarActivity;
import holidays.EditFlexDateCallback;
import holidays.EditFlexResultCallback;
import repository.EventRepository;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.ScheduleSlots;
import utils.AppUtils;

/**
 * Working hours of one day of the flexible schedule: start and end in quarter hours. Saving sends
 * the day's slots; closing resets the day to the weekly schedule.
 */
public class EditFlexScheduleActivity extends ToolbarActivity {
    public static final String EXTRA_DATE_TO_EDIT = "EditFlexScheduleActivity.EXTRA_DATE_TO_EDIT";
    public static final String EXTRA_MASTER_ID = "EditFlexScheduleActivity.EXTRA_MASTER_ID";
    /**
     * 96 quarter hours make 24 hours, and the pickers run from 0 to 96 inclusive, so 96 marks the
     * end of the day.
     */
    public static final int SLOTS_PER_DAY = 96;

    public int minSlot;
    public int maxSlot;
    NumberPicker startPicker;
    NumberPicker endPicker;

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_reg_schedule;
    }

    public Date getDate() {
        // A missing extra falls back to the current moment.
        return new Date(getIntent().getLongExtra(EXTRA_DATE_TO_EDIT, System.currentTimeMillis()));
    }

    Master getMaster() {
        int masterId = getIntent().getIntExtra(EXTRA_MASTER_ID, 0);
        // An id of 0 or less skips the lookup, and an id not found locally also falls back to the
        // current master.
        Master master = masterId > 0 ? EventRepository.findMaster(masterId) : null;
        return master != null ? master : GlobalData.getInstance().getCurrentMaster();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle3(AppUtils.formatDayTitle(getDate()));
        String[] times = new String[SLOTS_PER_DAY + 1];
        for (int i = 0; i <= SLOTS_PER_DAY; i++) {
            times[i] = AppUtils.formatTime(i * 0.25f);
        }
        startPicker = (NumberPicker) findViewById(R.id.start);
        endPicker = (NumberPicker) findViewById(R.id.end);
        for (NumberPicker picker : new NumberPicker[]{startPicker, endPicker}) {
            picker.setMinValue(0);
            picker.setMaxValue(SLOTS_PER_DAY);
            picker.setDisplayedValues(times);
        }
        // The defaults are 9:00 and 20:00: 36 × 0.25 = 9 hours and 80 × 0.25 = 20 hours.
        startPicker.setValue(36);
        endPicker.setValue(80);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerApi.getInstance().deleteSchedule(getDate(), getMaster(), new EditFlexDateCallback(EditFlexScheduleActivity.this));
            }
        });
    }

    void save() {
        // Taking the min and the max lets the pickers be set in either order; start 80 with end 36
        // still covers 36 to 80.
        minSlot = Math.min(startPicker.getValue(), endPicker.getValue());
        maxSlot = Math.max(startPicker.getValue(), endPicker.getValue());
        ArrayList<Integer> slots = new ArrayList<>();
        // The end mark is excluded, so 36 to 80 gives 44 slots, each the quarter hour starting at
        // its index; equal values give an empty list.
        for (int slot = minSlot; slot < maxSlot; slot++) {
            slots.add(slot);
        }
        ScheduleSlots day = new ScheduleSlots(getDate(), slots);
        ArrayList<ScheduleSlots> days = new ArrayList<>();
        days.add(day);
        CustomerApi.getInstance().saveScheduleForMaster(days, getMaster(), new EditFlexResultCallback(this));
    }
}
