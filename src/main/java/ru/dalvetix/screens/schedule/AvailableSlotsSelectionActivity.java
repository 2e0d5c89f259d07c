/*
 * Shows the slots of one day, passed as quarter-hour indices, in a multiple-choice list where
 * every row starts checked. Unchecking a row adds its slot to closedSlots, and checking it again
 * removes it, so closedSlots holds the rows unchecked so far. Saving builds a ScheduleSlots for
 * the day that closes each slot in closedSlots and opens every other slot passed in. It sends that
 * day with a callback that finishes the screen after the save.
 */
package ru.dalvetix.screens.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Date;

import app.api.callbacks.CustomerApi;
import app.ui.base.ToolbarActivity;
import holidays.FinishAfterSaveCallback;
import ru.dalvetix.client.R;
import ru.dalvetix.model.ScheduleSlots;
import utils.AppUtils;

/**
 * Times of one day open for online booking. A tap closes or reopens a time; saving sends the
 * closed times of the day and tells the calendars to reload it.
 */
public class AvailableSlotsSelectionActivity extends ToolbarActivity {
    static final String EXTRA_DATE = "AvailableSlotsSelectionActivity.EXTRA_DATE";
    static final String EXTRA_SLOTS = "AvailableSlotsSelectionActivity.EXTRA_SLOTS";

    public Date date;
    public ArrayList<Integer> slots;
    public final ArrayList<Integer> closedSlots = new ArrayList<>();
    public int selectedSlot = -1;

    /**
     * The date travels as epoch milliseconds and the slots as an Integer list, the forms that
     * onCreate reads back.
     */
    public static void start(Context context, Date date, ArrayList<Integer> slots) {
        Intent intent = new Intent(context, AvailableSlotsSelectionActivity.class);
        intent.putExtra(EXTRA_DATE, date.getTime());
        intent.putIntegerArrayListExtra(EXTRA_SLOTS, slots);
        context.startActivity(intent);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_available_slots;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing date falls back to the current moment.
        date = new Date(getIntent().getLongExtra(EXTRA_DATE, System.currentTimeMillis()));
        slots = getIntent().getIntegerArrayListExtra(EXTRA_SLOTS);
        // Without slots the list is empty, and saving then sends a day with nothing opened or
        // closed.
        if (slots == null) {
            slots = new ArrayList<>();
        }
        setTitle3(getString(R.string.available_time_for, AppUtils.formatDate(date)));
        String[] times = new String[slots.size()];
        for (int i = 0; i < times.length; i++) {
            // Each slot is a quarter hour from midnight; slot 38, for example, gives 38 × 0.25 =
            // 9.5 hours, which is 09:30.
            times[i] = AppUtils.formatTime(slots.get(i) * 0.25f);
        }
        final ListView list = (ListView) findViewById(R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, times));
        for (int i = 0; i < times.length; i++) {
            list.setItemChecked(i, true);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView has already toggled the row before calling this listener, so
                // isItemChecked gives the row's new state.
                selectedSlot = slots.get(position);
                if (list.isItemChecked(position)) {
                    closedSlots.remove(Integer.valueOf(selectedSlot));
                } else if (!closedSlots.contains(selectedSlot)) {
                    closedSlots.add(selectedSlot);
                }
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScheduleSlots day = new ScheduleSlots();
                day.day = date;
                for (int slot : slots) {
                    if (closedSlots.contains(slot)) {
                        day.closeSlot(slot);
                    } else {
                        day.openSlot(slot);
                    }
                }
                CustomerApi.getInstance().saveSingleSchedule(day, new FinishAfterSaveCallback(AvailableSlotsSelectionActivity.this));
            }
        });
    }
}
