/*
 * Queues slot loading for whole months as the calendar scrolls. For each visible adapter item it
 * lists every day of that item's month and drops days already pending, loading or loaded in the
 * fragment's SlotScheduler. It adds the remaining days to pendingDates and then asks the scheduler
 * to load them.
 */
package app.ui.calendar;

import android.widget.AbsListView;

import app.slots2.SlotScheduler;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * При прокрутке ставит в очередь загрузку слотов для всех дней видимых месяцев.
 */
public final class MonthScrollListener implements AbsListView.OnScrollListener {
    public final MonthDiscountFragment fragment;

    public MonthScrollListener(MonthDiscountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Every adapter item in the visible range must be a CalendarCellItem, or the cast throws.
        calendar.CalendarCellItem topItem = (calendar.CalendarCellItem) fragment.calendarView
                .getItemAtPosition(firstVisibleItem);
        Calendar cal = Calendar.getInstance();
        for (int i = 0; i < visibleItemCount; i++) {
            calendar.CalendarCellItem item = (calendar.CalendarCellItem) fragment.calendarView
                    .getItemAtPosition(firstVisibleItem + i);

            SlotScheduler slotScheduler = fragment.getDiscountState();

            Date d = item.date;
            Objects.requireNonNull(slotScheduler);
            Calendar start = Calendar.getInstance();
            start.setTime(d);
            slotScheduler.clearTime(start);
            // Setting day 1 gives the month's first day, e.g. 17 March gives 1 March.
            start.set(Calendar.DAY_OF_MONTH, 1);

            Set<Date> months = new HashSet<>();
            // The day count is read once; for February 2024 it is 29, giving 1 to 29 February,
            // each added before start moves on.
            for (int t = 0, z = start.getActualMaximum(Calendar.DAY_OF_MONTH); t < z; t++) {
                months.add(start.getTime());
                start.add(Calendar.DAY_OF_MONTH, 1);
            }

            // When several visible items share a month, the first one adds its days to
            // pendingDates, so later ones find nothing new and do not queue them again.
            months.removeAll(slotScheduler.pendingDates);
            months.removeAll(slotScheduler.loadingDates);
            months.removeAll(slotScheduler.loadedSlots.keySet());
            // loadPendingSlots runs only when at least one new day was queued.
            if (!months.isEmpty()) {
                slotScheduler.pendingDates.addAll(months);
                slotScheduler.loadPendingSlots();
            }
        }
    }

    @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
