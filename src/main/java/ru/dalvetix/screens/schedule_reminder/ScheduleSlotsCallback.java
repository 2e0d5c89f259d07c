/*
 * Second stage of the reminder load: takes the client's per-day schedules and the public slot map
 * from the first request and fills the three ScheduleRemindActivity columns. For each of today,
 * tomorrow and the day after, the map's list for that date gets the day's force-free slots added.
 * It then goes to the column adapter with the day's blocked slots. Both callbacks do nothing once
 * the activity is finishing.
 */
package ru.dalvetix.screens.schedule_reminder;

import androidx.lifecycle.AppLocale;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.ScheduleSlots;
import app.rejectreason.DispatchClickListener;

import app.booking.ActionDispatcher2;
import app.callbacks.ActionDispatcher;

public final class ScheduleSlotsCallback implements Callback<ArrayList<ScheduleSlots>> {
    /**
     * A day's list is found only when its Date key equals the computed day to the millisecond.
     */
    public final Map<Date, ArrayList<Integer>> map;
    public final ScheduleRemindActivity activity;

    public ScheduleSlotsCallback(ScheduleRemindActivity activity2, Map<Date, ArrayList<Integer>> map) {
        this.activity = activity2;
        this.map = map;
    }

    @Override
    public final void failure(RetrofitError error) {
        // The error dialog comes from the schedule request; the columns stop loading.
        if (!this.activity.isFinishing()) {
            // Runs the runnable at once, while success instead posts it to leftList after binding.
            new PostLayoutRunnable(this).run();
        }
    }

    @Override
    public final void success(final ArrayList<ScheduleSlots> schedule, Response response) {
        if (!this.activity.isFinishing()) {
            this.activity.schedules = schedule;
            this.activity.leftAdapter.showProgress = false;
            this.activity.centerAdapter.showProgress = false;
            this.activity.rightAdapter.showProgress = false;
            // Moved forward one day before the center and right lookups.
            Calendar dCalendar = AppUtils.startOfDay(AppLocale.instance.newCalendar());
            ScheduleSlots leftSchedule = AppUtils.findFirst(schedule, new ActionDispatcher2(dCalendar, 15));
            ArrayList<Integer> slots = map.get(dCalendar.getTime());
            if (leftSchedule != null) {
                // Merging changes the list inside map. Example: slots [9, 10, 12] with
                // force_free_slots [10, 11]: 10 is skipped as a duplicate, 11 is appended, and the
                // sort gives [9, 10, 11, 12].
                for (Integer slot : leftSchedule.force_free_slots)
                    if (!slots.contains(slot)) slots.add(slot);
                Collections.sort(slots);
            }
            // Blocked slots go over as a new list copied from getBlockedSlots(), or an empty list
            // when no schedule matches the day.
            activity.leftAdapter.updateSlots(slots, (leftSchedule != null) ? new ArrayList<>(leftSchedule.getBlockedSlots()) : new ArrayList<>());
            dCalendar.add(Calendar.DATE, 1);
            ScheduleSlots centerSchedule = null;
            // Center uses a plain loop on item.day equality, skipped when schedule is null.
            if (schedule != null) {
                for (ScheduleSlots item : schedule) {
                    if (item.day.equals(dCalendar.getTime())) {
                        centerSchedule = item;
                        break;
                    }
                }
            }
            slots =  map.get(dCalendar.getTime());
            if (centerSchedule != null) {
                for (Integer slot : centerSchedule.force_free_slots)
                    if (!slots.contains(slot)) slots.add(slot);
                Collections.sort(slots);
            }
            activity.centerAdapter.updateSlots(slots, (centerSchedule != null) ? new ArrayList<>(centerSchedule.getBlockedSlots()) : new ArrayList<>());
            dCalendar.add(Calendar.DATE, 1);
            ScheduleSlots rightSchedule = AppUtils.findFirst(schedule, new ActionDispatcher(dCalendar,6));
            slots =  map.get(dCalendar.getTime());
            if (rightSchedule != null) {
                for (Integer slot : rightSchedule.force_free_slots)
                    if (!slots.contains(slot)) slots.add(slot);
                Collections.sort(slots);
            }
            this.activity.rightAdapter.updateSlots(slots, (rightSchedule != null) ? new ArrayList<>(rightSchedule.getBlockedSlots()) : new ArrayList<>());
            activity.leftList.post(new PostLayoutRunnable(this));
            // Replaces the confirm listener set in onCreate only after all three columns are
            // bound.
            activity.findViewById(R.id.schedule_confirm).setOnClickListener(new DispatchClickListener(this, 16));
        }
    }
}
