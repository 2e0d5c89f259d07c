/*
 * Marks days off in a CalendarPickerView: a selectable filter rejects any day in dayoffs, and
 * loadVisibleMonths asks for each visible month's days off once, using the loader's pending,
 * available and failed sets. Requests use a callback tracked by CalendarNotifier, so a clear()
 * there drops their answers. onDataLoaded adds the parsed days and redraws the picker.
 */
package app.screens;

import android.app.Activity;

import com.squareup.timessquare.CalendarPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import app.api.callbacks.CustomerApi;
import calendar.CalendarCellItem;
import common.DayKey;
import ru.dalvetix.model.Dayoffs;
import utils.AppUtils;

/**
 * Loads the master's days off for the months on screen and keeps them from being picked; a tap on
 * a day off goes straight to the listener.
 */
public final class DayoffDecorator extends AbstractCalendarLoader<Dayoffs> {
    /**
     * Entries are DayKey values, built from a date both when stored and when checked.
     */
    public final HashSet<DayKey> dayoffs = new HashSet<>();
    public DateListener listener;

    public interface DateListener {
        void onDateSelected(Date date);
    }

    public DayoffDecorator(Activity activity, CalendarPickerView picker) {
        super(activity, picker);
        picker.setClickHandler(new DateClickListener(this, picker));
        picker.setDateSelectableFilter(new CalendarPickerView.DateSelectableFilter() {
            @Override
            public boolean isDateSelectable(Date date) {
                return !dayoffs.contains(new DayKey(date));
            }
        });
    }

    /** Asks for the days off of each month on screen that is neither loaded nor loading. */
    public void refresh() {
        loadVisibleMonths(this);
    }

    @Override
    public void onDataLoaded(Dayoffs data) {
        // Entries that do not parse as yyyy-MM-dd are skipped.
        for (String day : data.dayoffs) {
            Date date = parseDay(day);
            if (date != null) {
                dayoffs.add(new DayKey(date));
            }
        }
        // Redraws the picker so the new days off become unselectable.
        invalidate();
    }

    /**
     * Changes only the set; call invalidate afterwards to refresh the picker.
     */
    public void setDayoff(Date date, boolean dayoff) {
        if (dayoff) {
            dayoffs.add(new DayKey(date));
        } else {
            dayoffs.remove(new DayKey(date));
        }
    }

    public void invalidate() {
        picker.validateAndUpdate();
    }

    static Date parseDay(String day) {
        try {
            // Locale.US keeps parsing independent of the device locale.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Requests the days off of the visible months that the loader has not asked for yet. */
    public static void loadVisibleMonths(AbstractCalendarLoader<Dayoffs> loader) {
        CalendarPickerView picker = loader.picker;
        int first = picker.getFirstVisiblePosition();
        // Clamped to the last item. The loop start is clamped to 0 in case the first visible
        // position is negative.
        int last = Math.min(picker.getLastVisiblePosition(), picker.getCount() - 1);
        for (int position = Math.max(first, 0); position <= last; position++) {
            CalendarCellItem item = (CalendarCellItem) picker.getItemAtPosition(position);
            DayKey month = new DayKey(item.date);
            // A month already loaded or still in flight is not asked for again. A failed month is
            // asked for again, with its failed mark cleared first.
            if (loader.availableDates.contains(month) || loader.pendingDates.contains(month)) {
                continue;
            }
            loader.failedDates.remove(month);
            loader.pendingDates.add(month);
            // The end is one month after the item's date minus one day; for a 30-day month
            // starting on the 1st, this gives the 30th.
            Calendar end = Calendar.getInstance();
            end.setTime(item.date);
            end.add(Calendar.MONTH, 1);
            end.add(Calendar.DAY_OF_MONTH, -1);
            CustomerApi.getInstance().getHolidays(AppUtils.formatDate(item.date), AppUtils.formatDate(end.getTime()),
                    CalendarNotifier.getInstance(loader.activity).track(loader.callback));
        }
    }
}
