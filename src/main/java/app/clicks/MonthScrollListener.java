package app.clicks;

import android.widget.AbsListView;

import androidx.fragment.app.FragmentActivity;

import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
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
    public final void onScroll(AbsListView absListView, int i, int i2, int i3) {
        // i is the first visible position and i2 the visible count; with nothing visible there is
        // no cell to read.
        if (i2 > 0) {
            CalendarCellItem itemAtPosition = (CalendarCellItem) fragment.calendarView.getItemAtPosition(i);
            CalendarCellItem itemAtPosition2 = (CalendarCellItem) fragment.calendarView.getItemAtPosition((i + i2) - 1);
            Date date2 = itemAtPosition.date;
            Calendar instance = Calendar.getInstance();
            instance.setTime(date2);
            // Fields 5 and 11 to 14 are DAY_OF_MONTH, HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND,
            // so time becomes midnight on the first day of the first visible cell's month.
            instance.set(5, 1);
            instance.set(11, 0);
            instance.set(12, 0);
            instance.set(13, 0);
            instance.set(14, 0);
            Date time = instance.getTime();
            // Field 2 is MONTH: adding one month and then one day back gives that month's last
            // day, which is not used here.
            instance.add(2, 1);
            instance.add(5, -1);
            instance.getTime();
            Date date3 = itemAtPosition2.date;
            Calendar instance2 = Calendar.getInstance();
            instance2.setTime(date3);
            instance2.set(5, 1);
            instance2.set(11, 0);
            instance2.set(12, 0);
            instance2.set(13, 0);
            instance2.set(14, 0);
            instance2.getTime();
            // For the last visible cell this gives the first day of the month after it at
            // midnight, e.g. 14 March becomes 1 April 00:00.
            instance2.add(2, 1);
            Date time2 = instance2.getTime();
            long time3 = this.date.getTime();
            // Acts only when the initial date lies within the span from the first visible month's
            // first day through the whole of the last visible month's last day.
            if (time3 - time.getTime() >= 0 && time2.getTime() - this.date.getTime() > 0) {
                CalendarMonthFragment fragment2 = this.fragment;
                Objects.requireNonNull(fragment2);
                DateSelectedListener dateSelectedListener = new DateSelectedListener(fragment2);
                FragmentActivity activity = fragment2.getActivity();
                CalendarPickerView calendarPickerView = fragment2.calendarView;
                DayoffDecorator dayoffDecorator = new DayoffDecorator(activity, calendarPickerView);
                fragment2.dateAdapter = dayoffDecorator;
                dayoffDecorator.listener = new DateSelectedForwarder(dateSelectedListener);
                FragmentActivity activity2 = fragment2.getActivity();
                int i4 = fragment2.masterId;
                int i5 = fragment2.contactId;
                int i6 = fragment2.eventId;
                float f = fragment2.duration;
                ArrayList<Integer> arrayList = fragment2.serviceIds;
                SlotLoader2 slotLoader2 = new SlotLoader2(activity2, i5, i6, f);
                slotLoader2.duration = i4;
                slotLoader2.slotMinutes = arrayList;
                fragment2.calendarAdapter = slotLoader2;
                slotLoader2.onLoaded = new CalendarRefreshListener(fragment2);
                // Installing a new scroll listener replaces this one, so the setup runs once.
                this.fragment.calendarView.setOnScrollListener(new VisibleDatesScrollListener(fragment2));
                this.fragment.calendarView.setOnDateSelectedListener(dateSelectedListener);
                fragment2.refreshCells();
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
    public final void onScrollStateChanged(AbsListView absListView, int i) {
        // 1 is SCROLL_STATE_TOUCH_SCROLL.
        if (i == 1) {
            Objects.requireNonNull(AppConfig.instance);
        }
    }
    public MonthScrollListener(CalendarMonthFragment calendarMonthFragment, Date date2) {
        this.fragment = calendarMonthFragment;
        this.date = date2;
    }
}
