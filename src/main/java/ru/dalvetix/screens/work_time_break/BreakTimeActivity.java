/*
 * Edits the break of one weekday for the current master. The day's intervals come in
 * EXTRA_WEEK_DAY in quarter hours: the first start and the last end bound the day, and the gap
 * after the first interval is the break already set. Both pickers list every quarter hour of the
 * day. save rebuilds the day as work around the chosen break and sends the master's work slots to
 * the server.
 */
package ru.dalvetix.screens.work_time_break;

import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;

import app.api.callbacks.CustomerApi;
import app.breaktime.MasterSlotsCallback;
import app.ui.base.ToolbarActivity;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.WeekDay;
import ru.dalvetix.model.WorkSlots;
import utils.AppUtils;

/**
 * Break of one weekday: its start and end in quarter hours inside the working day. Saving splits
 * the day around the break; closing saves the day without a break.
 */
public class BreakTimeActivity extends ToolbarActivity {
    public static final String EXTRA_WEEK_DAY_INDEX = "BreakTimeActivity.EXTRA_WEEK_DAY_INDEX";
    public static final String EXTRA_WEEK_DAY = "BreakTimeActivity.EXTRA_WEEK_DAY";

    int dayIndex;
    int dayStart;
    int dayEnd;
    NumberPicker startPicker;
    NumberPicker endPicker;

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_reg_schedule;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dayIndex = getIntent().getIntExtra(EXTRA_WEEK_DAY_INDEX, 2);
        ArrayList<WeekDay> intervals = getIntent().getParcelableArrayListExtra(EXTRA_WEEK_DAY);
        // With no intervals, or with a day that ends no later than it starts, there is nothing to
        // pick, so the screen closes.
        if (intervals == null || intervals.isEmpty()) {
            finish();
            return;
        }
        dayStart = intervals.get(0).start;
        dayEnd = intervals.get(intervals.size() - 1).end;
        if (dayEnd <= dayStart) {
            finish();
            return;
        }
        // There is one entry per quarter hour with both ends included. A day from 36 to 72 gives
        // 37 entries, shown as hours 9 through 18 because each step is multiplied by 0.25 hours.
        String[] times = new String[dayEnd - dayStart + 1];
        for (int i = 0; i < times.length; i++) {
            times[i] = AppUtils.formatTime((dayStart + i) * 0.25f);
        }
        startPicker = (NumberPicker) findViewById(R.id.start);
        endPicker = (NumberPicker) findViewById(R.id.end);
        for (NumberPicker picker : new NumberPicker[]{startPicker, endPicker}) {
            picker.setMinValue(0);
            picker.setMaxValue(times.length - 1);
            picker.setDisplayedValues(times);
        }
        // An existing break is the gap after the first interval.
        startPicker.setValue(intervals.get(0).end - dayStart);
        // With intervals 36–48 and 52–72 the pickers start at 12 and 16, a break from hour 12 to
        // hour 13. With a single interval both pickers sit at its end, so there is no break.
        endPicker.setValue((intervals.size() > 1 ? intervals.get(1).start : intervals.get(0).end) - dayStart);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taking the min and max lets the two pickers be set in either order.
                int start = dayStart + Math.min(startPicker.getValue(), endPicker.getValue());
                int end = dayStart + Math.max(startPicker.getValue(), endPicker.getValue());
                save(start, end);
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A break from dayEnd to dayEnd leaves one interval covering the whole day.
                save(dayEnd, dayEnd);
            }
        });
    }

    /** Saves the day as work from its start to breakStart and from breakEnd to its end. */
    void save(int breakStart, int breakEnd) {
        Master master = GlobalData.getInstance().getCurrentMaster();
        WorkSlots workSlots = master.workSlots;
        ArrayList<WeekDay> day = workSlots.getDaySlots(dayIndex);
        day.clear();
        // A break that starts at the day's start leaves no morning interval, and one that ends at
        // the day's end leaves no afternoon interval. A zero-length break in the middle gives two
        // adjacent intervals. Only the day's bounds are kept, so any intervals between the first
        // and the last are dropped.
        if (breakStart > dayStart) {
            day.add(new WeekDay(dayStart, breakStart));
        }
        if (breakEnd < dayEnd) {
            day.add(new WeekDay(breakEnd, dayEnd));
        }
        CustomerApi.getInstance().saveWorkSlotsForMaster(master, workSlots, new MasterSlotsCallback(this, master));
    }
}
