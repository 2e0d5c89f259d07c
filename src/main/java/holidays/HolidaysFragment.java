/*
 * Lets the user mark and unmark days off on a calendar picker spanning six months back to one year
 * ahead. onCreateView builds the picker, hands a CalendarLoader for it to the hosting
 * HolidaysActivity, and installs a filter that makes a non-working weekday pickable only when the
 * activity's ScheduleCache holds slots for that date. Scrolling asks the cache for every visible
 * month not yet loaded or loading, and each time slots arrive the filter is re-run over all cells.
 * Selecting or unselecting a day sends a create or delete request and, on success, passes the
 * change to the loader; posted DateHolder events reload one day's status from the server.
 */
package holidays;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.fragment.app.FragmentActivity;

import com.squareup.timessquare.CalendarPickerView;

import app.api.callbacks.CustomerApi;
import app.salon.schedule.DateHolder;
import calendar.CalendarCellItem;
import schedule.CalendarLoader;
import app.ui4.BaseScreenFragment;
import utils.AppUtils;
import util.DayDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Dayoffs;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.WorkSlots;
import ru.dalvetix.screens.schedule.HolidaysActivity;

/**
 * Редактирование выходных дней мастера.
 */
public class HolidaysFragment extends BaseScreenFragment {

    public static final int ZERO_FLAG = 0;

    public CalendarPickerView calendarView;
    
    public DayMenuController dayOffController;

    /**
     * Kept in a field so the scroll listener can re-run the same filter over all cells after slots
     * load.
     */
    public CalendarPickerView.DateSelectableFilter dateFilter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_holidays, container, false);

        // The view is found first because the CalendarLoader stored on the activity next is built
        // around it; getCalendarHelper later reads that loader back from the activity.
        calendarView = root.findViewById(R.id.calendar);

        ((HolidaysActivity) this.getActivity()).calendarLoader =
                new CalendarLoader(this.getActivity(), calendarView);

        // Picker range: from six months before now to one year after now.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 1);

        Calendar calendarStart = Calendar.getInstance();
        calendarStart.add(Calendar.MONTH, -6);

        calendarView
                .init(calendarStart.getTime(), calendar.getTime(), androidx.lifecycle.AppLocale.instance.getLocale())
                .inMode(2);

        calendarView.scrollToToday();

        calendarView.setDisablePastDays(false);

        // While the fragment is detached the filter answers true, so it never reaches for the
        // activity's cache then.
        dateFilter = new CalendarPickerView.DateSelectableFilter() {
            @Override
            public final boolean isDateSelectable(Date date) {
                FragmentActivity activity = HolidaysFragment.this.getActivity();
                if (activity == null || !HolidaysFragment.this.isAdded()) {
                    return true;
                }
                // Нерабочий по расписанию день можно выбрать, только если в нём есть слоты
                boolean dayOff;
                // Without a loader every day is treated as off, so only days with cached slots are
                // selectable; with a loader but no work slots no day counts as off.
                if (getCalendarHelper() != null) {
                    WorkSlots workSlots = GlobalData.getInstance().getMaster().workSlots;
                    if (workSlots != null) {
                        Calendar dayCalendar = Calendar.getInstance();
                        dayCalendar.setTime(date);
                        // DAY_OF_WEEK picks that weekday's schedule; a first slot ending at 0
                        // marks the weekday as non-working.
                        dayOff = workSlots.getFirstSlotOfDay(dayCalendar.get(Calendar.DAY_OF_WEEK)).end == 0;
                    } else {
                        dayOff = false;
                    }
                } else {
                    dayOff = true;
                }
                // Any of three misses counts as no slots: no key for this exact Date, a null list,
                // or an empty list. Example: a non-working Sunday whose cached list is empty
                // returns false.
                if (dayOff
                        && (!getScheduleCache().hasSlots(date)
                        || getScheduleCache().getSlots(date) == null
                        || getScheduleCache().getSlots(date).isEmpty())) {
                    return false;
                }
                return true;
            }
        };
        calendarView.setDateSelectableFilter(dateFilter);
        calendarView.setOnInvalidDateSelectedListener(new InvalidDateListener());
        // Selecting sends a create request and unselecting a delete request, both through
        // updateDayOff.
        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                holidays.HolidaysFragment.this.updateDayOff(date, true);
            }

            @Override
            public void onDateUnselected(Date date) {
                holidays.HolidaysFragment.this.updateDayOff(date, false);
            }
        });

        calendarView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Collects the month cells now on screen, reading positions firstVisibleItem
                // through firstVisibleItem plus visibleItemCount minus one.
                ArrayList<CalendarCellItem> months =
                        new ArrayList<>(visibleItemCount);
                for (int i = 0; i < visibleItemCount; i++) {
                    CalendarCellItem cell =
                            (CalendarCellItem) calendarView.getItemAtPosition(firstVisibleItem + i);
                    months.add(cell);
                }
                // The loader is refreshed on every scroll event that shows at least one month.
                if (!months.isEmpty()) {
                    HolidaysFragment.this.getCalendarHelper().refresh();
                }

                // Только месяцы, которые ещё не загружены и не загружаются
                List<CalendarCellItem> filteredMonths =
                        AppUtils.filter(months, month -> !getScheduleCache().isLoaded(month));

                // A month can report twice, first from the local repository and again after the
                // server responds, so the pass below may run twice per month.
                for (final CalendarCellItem cell : filteredMonths) {
                    getScheduleCache().loadMonth(cell, new ScheduleCache.SlotsListener() {
                        @Override
                        public void onSlotsLoaded(TreeMap<Date, ArrayList<Integer>> slots) {
                            // Re-runs the filter on every in-month cell of all months, not just
                            // the one that loaded, because selectability reads the shared cache;
                            // validateAndUpdate then redraws the picker.
                            for (List<List<com.squareup.timessquare.MonthCellDescriptor>> weeks : calendarView.getRawCells()) {
                                for (List<com.squareup.timessquare.MonthCellDescriptor> week : weeks) {
                                    for (com.squareup.timessquare.MonthCellDescriptor aCell : week) {
                                        if (aCell.isCurrentMonth) {
                                            DayDate dateHolder = new DayDate(aCell.date);
                                            aCell.isSelectable = dateFilter.isDateSelectable(dateHolder.toDate());
                                        }
                                    }
                                }
                            }

                            calendarView.validateAndUpdate();
                        }
                    });
                }
            }
        });

        // Initial pass before any month has loaded, so it reflects the work schedule and whatever
        // the cache already holds.
        for (List<List<com.squareup.timessquare.MonthCellDescriptor>> months : calendarView.getRawCells()) {
            for (List<com.squareup.timessquare.MonthCellDescriptor> weeks : months) {
                for (com.squareup.timessquare.MonthCellDescriptor aCell : weeks) {
                    if (aCell.isCurrentMonth) {
                        DayDate dateHolder = new DayDate(aCell.date);
                        aCell.isSelectable = dateFilter.isDateSelectable(dateHolder.toDate());
                    }
                }
            }
        }
        
        dayOffController = new DayMenuController(this);

        // A long press does not toggle the day off; it passes the date and the current master to
        // dayOffController.openDay.
        calendarView.setOnDateLongClickListener(new CalendarPickerView.OnDateLongClickListener() {
            @Override
            public void onDateLongClick(Date date) {

                dayOffController.openDay(date, GlobalData.getInstance().getMaster());
            }
        });

        return root;
    }

    /**
     * Sends the change for one day to the server keyed by DayDate.value: add creates a day off,
     * otherwise the day off is deleted. Responses arriving after the fragment lost its activity
     * are dropped. On success the loader is told the day's new state; on failure the date is
     * handed to selectDate on the picker.
     */
    public final void updateDayOff(final Date date, final boolean add) {
        DayDate dateHolder = new DayDate(date);

        Callback<String> callback = new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                if (holidays.HolidaysFragment.this.getActivity() == null)
                    return;

                if (add) {
                    if (getCalendarHelper() != null)
                        getCalendarHelper().onDateSelected(date, true);
                } else {
                    if (getCalendarHelper() != null)
                        getCalendarHelper().onDateSelected(date, false);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (holidays.HolidaysFragment.this.getActivity() == null)
                    return;

                calendarView.selectDate(date);
            }
        };

        CustomerApi api = CustomerApi.getInstance();
        if (add) {
            api.createHoliday(dateHolder.value, callback);
        } else {
            api.deleteHoliday(dateHolder.value, callback);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the low 16 bits of the request code reach the controller; for example 0x10005 is
        // passed on as 5.
        dayOffController.onEditResult(requestCode & 0xFFFF, resultCode, data);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        o4.c.b().k(this);
    }

    @Override
    public final void onDetach() {
        o4.c.b().n(this);

        super.onDetach();
    }

    /**
     * Asks the server for days off from the posted date to that same date, so the answer covers
     * just that one day.
     */
    public void onEventMainThread(final DateHolder holder) {
        String date_to = AppUtils.formatDate(holder.date);
        CustomerApi.getInstance().getHolidays(date_to, date_to, new Callback<Dayoffs>() {
            @Override
            public void success(Dayoffs dayoffs, Response response) {
                if (holidays.HolidaysFragment.this.getActivity() == null)
                    return;

                calendarView.clearSelectedDates();
                // The day is shown as picked or not according to whether the response lists it as
                // a day off.
                getCalendarHelper().onDateSelected(holder.date, dayoffs.isDayOff(holder.date));

                // The picks were cleared above, so the other days off of the months on screen are asked for again.
                getCalendarHelper().reload();
            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }

    public CalendarLoader calendarHelper;

    /**
     * Looks the loader up on the hosting activity only while attached, then keeps it; this class
     * never clears the field, so later calls return the cached loader even after detach, and null
     * if none was ever found.
     */
    public final CalendarLoader getCalendarHelper() {
        if (calendarHelper == null && isAdded() && getActivity() != null) {
            calendarHelper = ((HolidaysActivity) getActivity()).calendarLoader;
        }
        return calendarHelper;
    }

    @Override
    public final void onStop() {
        // Throws NullPointerException when no loader was ever cached and the fragment can no
        // longer look one up.
        Objects.requireNonNull(getCalendarHelper());

        super.onStop();
    }

    /**
     * Returns null whenever the fragment is not added or has no activity.
     */
    public final ScheduleCache getScheduleCache() {
        return isAdded() && getActivity() != null ? ((HolidaysActivity) getActivity()).scheduleCache : null;
    }
}
