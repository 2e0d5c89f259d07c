/*
 * Calendar screen for a master's flexible schedule, hosted by a HolidaysActivity whose
 * ScheduleCache and DayoffCalendar it shares. Scrolling requests months the cache lacks and
 * redraws the cells when they arrive. A tap opens the day editor, and a long press opens
 * DayMenuController's day menu. Editor results replace or drop a day's cached slots, and
 * DateHolder events reload one day's slots and days off. refreshDays turns the cache and day-off
 * data into the cells' marks; month loads, editor results and day-off reloads all end by calling
 * it.
 */
package holidays;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import app.api.callbacks.CustomerApi;
import app.connectivity.ConnectivityMonitor;
import app.connectivity.NetworkAwareActivity;
import app.salon.schedule.DateHolder;

import calendar.CalendarCellItem;

import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.MonthCellDescriptor;

import common.DayKey;

import repository.EventRepository;

import dayoffs.DayoffCalendar;

import strings.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;


import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.screens.schedule.EditFlexScheduleActivity;
import ru.dalvetix.screens.schedule.HolidaysActivity;

import utils.AppUtils;

public class FlexScheduleFragment extends NetworkAwareActivity {

    /**
     * The month grid, whose raw cells refreshDays rewrites.
     */
    CalendarPickerView calendarView;

    /**
     * The host activity's ScheduleCache, set in onCreateView; slotsByDay maps a Date to that day's
     * list of slot numbers.
     */
    ScheduleCache pendingDates;

    /**
     * Built in onCreateView; onActivityResult passes it every result so it can handle its own
     * request code.
     */
    DayMenuController menuHelper;

    /**
     * Casts the host to HolidaysActivity, so call this only while attached to one; returns that
     * activity's DayoffCalendar.
     */
    static DayoffCalendar getHolder(FlexScheduleFragment fragment) {
        return ((HolidaysActivity)fragment.getActivity()).dayoffCalendar;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keeps only the low 16 bits of the code, so a code with higher bits set still matches
        // 9474 or 9827.
        int request = requestCode & 65535;
        menuHelper.onEditResult(request, resultCode, data);
        // 9474 is the code onDateSelected starts the editor with, and -1 is Activity.RESULT_OK.
        if(resultCode == -1 && request == 9474) {
            if(data.hasExtra("EditFlexScheduleActivity.EXTRA_MIN_SLOT")) {
                ArrayList<Integer> slotsList = new ArrayList<>();
                int min = data.getIntExtra("EditFlexScheduleActivity.EXTRA_MIN_SLOT", 0);
                int max = data.getIntExtra("EditFlexScheduleActivity.EXTRA_MAX_SLOT", 0);
                // Fills slotsList through repeated StringUtils.addAndAdvance calls until min
                // reaches max. If max is not above min, for example when both are 5, the list
                // stays empty and an empty list is cached, which leaves the day unmarked.
                while(min < max) {
                    min = StringUtils.addAndAdvance(min, slotsList, min, 1);
                }

                ScheduleCache scheduleCache = this.pendingDates;
                // The day is rebuilt from the milliseconds the editor echoed back, so it must
                // match the key the cache uses for that day.
                Date dayToEdit = new Date(data.getLongExtra("EditFlexScheduleActivity.EXTRA_DATE_TO_EDIT", 0));
                scheduleCache.slotsByDay.put(dayToEdit, slotsList);
            }
            else {
                // An edit saved without min/max extras removes the day's cached slots instead of
                // replacing them.
                ScheduleCache scheduleCache = this.pendingDates;
                Date dayToEdit = new Date(data.getLongExtra("EditFlexScheduleActivity.EXTRA_DATE_TO_EDIT", 0));
                scheduleCache.slotsByDay.remove(dayToEdit);
            }

            // Redraws so the changed day's mark shows at once.
            this.refreshDays();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_flex_schedule, container, false);
        this.calendarView = (CalendarPickerView) rootView.findViewById(R.id.calendar);
        // Needs a HolidaysActivity host; this same cache is read by refreshDays and written by
        // onActivityResult, onEventMainThread and the month loads.
        this.pendingDates = ((HolidaysActivity)getActivity()).scheduleCache;
        Calendar date = Calendar.getInstance();
        // The calendar spans from six months back to one year ahead of the moment the view is
        // created.
        date.add(Calendar.YEAR, 1);
        Calendar sixMonthsAgo = Calendar.getInstance();
        sixMonthsAgo.add(Calendar.MONTH, -6);
        calendarView.init(sixMonthsAgo.getTime(), date.getTime(), androidx.lifecycle.AppLocale.instance.getLocale()).inMode(1);
        calendarView.scrollToToday();
        // Past days stay enabled and every date passes the filter, so any day in the range can be
        // tapped, while invalid picks are ignored.
        calendarView.setDisablePastDays(false);
        calendarView.setDateSelectableFilter(new AllDatesSelectableFilter());
        calendarView.setOnInvalidDateSelectedListener(new NoOpInvalidDateListener());
        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            // A tap opens the editor for that day; onDateSelected then clears the selection.
            @Override
            public void onDateSelected(Date date) {FlexScheduleFragment.this.onDateSelected(date, true);
            }
            @Override
            public void onDateUnselected(Date date) {
            }
        });
        calendarView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, final int visibleItemCount, int totalItemCount) {
                // Months shown on screen whose schedule is not loaded yet
                ArrayList pendingMonths = new ArrayList(visibleItemCount);
                // Collects each visible row whose item the cache reports as not loaded; positions
                // run from firstVisibleItem over visibleItemCount rows.
                for (int i = 0; i < visibleItemCount; i++) {
                    if (!FlexScheduleFragment.this.pendingDates.isLoaded((CalendarCellItem) FlexScheduleFragment.this.calendarView.getItemAtPosition(firstVisibleItem + i))) {
                        pendingMonths.add((CalendarCellItem) FlexScheduleFragment.this.calendarView.getItemAtPosition(firstVisibleItem + i));
                    }
                }
                // Only when something is missing does it tell the DayoffCalendar that loading
                // started, then requests each missing month.
                if (!pendingMonths.isEmpty()) {
                    FlexScheduleFragment.getHolder(FlexScheduleFragment.this).onLoadStarted();
                    Iterator it = pendingMonths.iterator();
                    while (it.hasNext()) {
                        final CalendarCellItem item = (CalendarCellItem) it.next();
                        Calendar start = Calendar.getInstance();
                        Calendar end = Calendar.getInstance();
                        start.setTime(item.date);
                        start = AppUtils.alignToMonth(start);
                        start.add(Calendar.DAY_OF_YEAR, 1);
                        end.setTimeInMillis(start.getTimeInMillis());
                        end.add(Calendar.MONTH, 1);
                        end.add(Calendar.DAY_OF_YEAR, -1);
                        start.getTime();
                        end.getTime();
                        // The loaded map is handed to LoadMonthSlotsRunnable through the calendar
                        // view's post, so the cell refresh runs on that view's UI thread.
                        FlexScheduleFragment.this.pendingDates.loadMonth(item, new ScheduleCache.SlotsListener() {
                            @Override
                            public void onSlotsLoaded(TreeMap<Date, ArrayList<Integer>> result) {
                                FlexScheduleFragment.this.calendarView.post(new LoadMonthSlotsRunnable(FlexScheduleFragment.this, item, result));
                            }
                        });
                    }
                }
            }
        });
        // The controller takes this fragment, so the day menu's editor result returns through
        // onActivityResult.
        menuHelper = new DayMenuController(this);
        calendarView.setOnDateLongClickListener(new CalendarPickerView.OnDateLongClickListener() {
            @Override
            public void onDateLongClick(Date date) {
                // A long press opens the day menu for the master stored in GlobalData; openDay
                // does nothing when that master is null.
                FlexScheduleFragment.this.menuHelper.openDay(date, GlobalData.getInstance().getMaster());
            }
        });
        return rootView;
    }

    /**
     * Reloads one day after a change. It refreshes that day's slots in the shared cache, then the
     * completion fetches the day's days off, and DayoffsLoadCallback updates the DayoffCalendar
     * and redraws.
     */
    public void onEventMainThread(final DateHolder event) {
        ScheduleCache cache = this.pendingDates;
        Date date = event.date;
        ScheduleSync.OnComplete onComplete = new ScheduleSync.OnComplete() {
            @Override
            public void onComplete() {
                String day = AppUtils.formatDate(event.date);
                CustomerApi.getInstance().getHolidays(day, day, new DayoffsLoadCallback(FlexScheduleFragment.this, event));
            }
        };
        Objects.requireNonNull(cache);
        new TreeMap<>();
        // Offline, the day's slots come from EventRepository and are written straight into
        // slotsByDay, one entry per returned ScheduleSlots.
        if (!ConnectivityMonitor.instance.isOnlineState()) {
            new TreeMap<>();
            for (ScheduleSlots slots : EventRepository.getSlots(date, date)) {
                cache.slotsByDay.put(slots.day, slots.getSlots());
            }
            // Offline, the completion runs at once and still sends the days-off request.
            onComplete.onComplete();
        } else {
            // Online, ScheduleLoadCallback receives both the cache and the completion.
            CustomerApi.getInstance().getScheduleForCurrent(date, date, false, new ScheduleLoadCallback(cache, onComplete));
        }
    }

    final void onDateSelected(Date dayToEdit, boolean fromUser) {
        // Editing needs the network: online it starts the editor with request code 9474, offline
        // it shows a toast.
        if(this.isOnline()) {
            Intent intent = new Intent(this.getActivity(),
                EditFlexScheduleActivity.class);
            intent.putExtra("EditFlexScheduleActivity.EXTRA_DATE_TO_EDIT", dayToEdit.getTime());
            this.startActivityForResult(intent, 9474);
        }
        else {
            AppUtils.showToast(this.getActivity(), R.string.available_online_only);
        }

        // Clears the selection so that no day stays selected after the tap is handled.
        this.calendarView.clearSelectedDates();
    }

    /**
     * Recomputes every cell's hasSlots flag from the shared cache and the DayoffCalendar, then
     * updates the calendar; does nothing when detached.
     */
    void refreshDays() {
        if(this.getActivity() != null) {
            Calendar.getInstance();
            DayoffCalendar holder = Objects.requireNonNull(((HolidaysActivity)this.getActivity()).dayoffCalendar);
            // A day is marked when it has hours of its own and is not a day off.
            for (List<List<MonthCellDescriptor>> month : this.calendarView.getRawCells()) {
                for (List<MonthCellDescriptor> week : month) {
                    for (MonthCellDescriptor cell : week) {
                        ArrayList<Integer> slots = this.pendingDates.getSlots(cell.date);
                        // For example, a day cached with slots but present in dayoffs is unmarked,
                        // and a null or empty list is unmarked too.
                        cell.hasSlots = slots != null && !slots.isEmpty() && !holder.dayoffs.contains(new DayKey(cell.date));
                    }
                }
            }
            // Makes the calendar pick up the changed flags.
            this.calendarView.validateAndUpdate();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Passes this fragment to o4.c.b().k on attach and to o4.c.b().n on detach, so the two
        // calls stay paired with the attachment.
        o4.c.b().k(this);
    }

    @Override
    public void onDetach() {
        o4.c.b().n(this);
        super.onDetach();
    }
}
