package app.clicks;

import android.widget.AbsListView;

import androidx.fragment.app.FragmentActivity;


import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import app.screens.DayoffDecorator;
import app.screens.SlotLoader2;
import config.AppConfig;
import calendar.CalendarCellItem;

/**
 * Waits until the month holding the initial date is on screen, then wires the slot and day-off
 * loaders and replaces itself with VisibleDatesScrollListener.
 */
public final class MonthScrollListener implements AbsListView.OnScrollListener {
    public final CalendarMonthFragment fragment;
    public final Date date;
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With nothing visible there is no cell to read.
        if (visibleItemCount > 0) {
            CalendarCellItem firstCell = (CalendarCellItem) fragment.calendarView.getItemAtPosition(firstVisibleItem);
            CalendarCellItem lastCell = (CalendarCellItem) fragment.calendarView.getItemAtPosition((firstVisibleItem + visibleItemCount) - 1);
            Calendar firstMonth = Calendar.getInstance();
            firstMonth.setTime(firstCell.date);
            // The time becomes midnight on the first day of the first visible cell's month.
            firstMonth.set(Calendar.DAY_OF_MONTH, 1);
            firstMonth.set(Calendar.HOUR_OF_DAY, 0);
            firstMonth.set(Calendar.MINUTE, 0);
            firstMonth.set(Calendar.SECOND, 0);
            firstMonth.set(Calendar.MILLISECOND, 0);
            Date firstMonthStart = firstMonth.getTime();
            // Adding one month and then one day back gives that month's last
            // day, which is not used here.
            firstMonth.add(Calendar.MONTH, 1);
            firstMonth.add(Calendar.DAY_OF_MONTH, -1);
            firstMonth.getTime();
            Calendar lastMonth = Calendar.getInstance();
            lastMonth.setTime(lastCell.date);
            lastMonth.set(Calendar.DAY_OF_MONTH, 1);
            lastMonth.set(Calendar.HOUR_OF_DAY, 0);
            lastMonth.set(Calendar.MINUTE, 0);
            lastMonth.set(Calendar.SECOND, 0);
            lastMonth.set(Calendar.MILLISECOND, 0);
            lastMonth.getTime();
            // For the last visible cell this gives the first day of the month after it at
            // midnight, e.g. 14 March becomes 1 April 00:00.
            lastMonth.add(Calendar.MONTH, 1);
            Date afterLastMonth = lastMonth.getTime();
            // Acts only when the initial date lies within the span from the first visible month's
            // first day through the whole of the last visible month's last day.
            if (this.date.getTime() - firstMonthStart.getTime() >= 0 && afterLastMonth.getTime() - this.date.getTime() > 0) {
                Objects.requireNonNull(fragment);
                DateSelectedListener dateSelectedListener = new DateSelectedListener(fragment);
                FragmentActivity activity = fragment.getActivity();
                DayoffDecorator dayoffDecorator = new DayoffDecorator(activity, fragment.calendarView);
                fragment.dateAdapter = dayoffDecorator;
                dayoffDecorator.listener = new DateSelectedForwarder(dateSelectedListener);
                SlotLoader2 slotLoader = new SlotLoader2(fragment.getActivity(), fragment.contactId, fragment.eventId, fragment.duration);
                slotLoader.duration = fragment.masterId;
                slotLoader.slotMinutes = fragment.serviceIds;
                fragment.calendarAdapter = slotLoader;
                slotLoader.onLoaded = new CalendarRefreshListener(fragment);
                // Installing a new scroll listener replaces this one, so the setup runs once.
                this.fragment.calendarView.setOnScrollListener(new VisibleDatesScrollListener(fragment));
                this.fragment.calendarView.setOnDateSelectedListener(dateSelectedListener);
                fragment.refreshCells();
                // Refreshes again after the messages already queued on the view have run.
                this.fragment.calendarView.post(new Runnable() {
                    @Override
                    public final void run() {
                        MonthScrollListener.this.fragment.refreshCells();
                    }
                });
            }
        }
    }
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            Objects.requireNonNull(AppConfig.instance);
        }
    }
    public MonthScrollListener(CalendarMonthFragment fragment, Date date) {
        this.fragment = fragment;
        this.date = date;
    }
}
