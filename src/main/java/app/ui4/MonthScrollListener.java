package app.ui4;

import android.widget.AbsListView;

import java.util.Calendar;
import java.util.Date;

import calendar.CalendarCellItem;

// Re-initialises the calendar listeners once the selected date lies within the visible months.
public final class MonthScrollListener implements AbsListView.OnScrollListener {
    public final CalendarFragment2 fragment;
    public final Date selectedDate;
    public MonthScrollListener(CalendarFragment2 fragment, Date selectedDate) {
        this.fragment = fragment;
        this.selectedDate = selectedDate;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With no visible rows there are no positions to read.
        if (visibleItemCount > 0) {
            final CalendarCellItem firstMonthItem = (CalendarCellItem) fragment.calendarView.getItemAtPosition(firstVisibleItem);
            final CalendarCellItem lastMonthItem = (CalendarCellItem) fragment.calendarView.getItemAtPosition(firstVisibleItem + visibleItemCount - 1);

            final Date firstMinDate = currentMonthStart(firstMonthItem.date);
            final Date firstMaxDate = currentMonthEnd(firstMonthItem.date);

            // lastMaxDate holds the start of the last visible month and lastMinDate its end. Only
            // lastMaxDate is compared.
            final Date lastMaxDate = currentMonthStart(lastMonthItem.date);
            final Date lastMinDate = currentMonthEnd(lastMonthItem.date);

            // The range runs from the first visible month's first day at 00:00 through the whole
            // of the last visible month. A selection at 15:00 on that last day falls
            // inside it.
            if (selectedDate.getTime() - firstMinDate.getTime() >= 0 && lastMaxDate.getTime() - currentMonthStart(selectedDate).getTime() >= 0) {

                // This call replaces the scroll listener, so the check can succeed at most once.
                fragment.initCalendarListeners();
                fragment.calendarView.post(new Runnable() {
                    @Override
                    public void run() {
                        fragment.refreshCellStates();

                    }
                });
            }
        }
    }

    /**
     * Example: the 17th at 14:30 becomes the 1st at 00:00:00.000 in the default time zone. The
     * month end computed here is not returned.
     */
    private Date currentMonthStart(final Date second) {
        final Calendar c = Calendar.getInstance();
        c.setTime(second);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        final Date firstMinDate = c.getTime();
        c.add(Calendar.MONTH, 1);
        c.add(Calendar.DAY_OF_MONTH, -1);
        final Date firstMaxDate = c.getTime();
        return firstMinDate;
    }


    /**
     * Example: any day in April yields April 30 at 00:00, not the end of that day.
     */
    private Date currentMonthEnd(final Date second) {
        final Calendar c = Calendar.getInstance();
        c.setTime(second);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.getTime();
        c.add(Calendar.MONTH, 1);
        c.add(Calendar.DAY_OF_MONTH, -1);
        final Date firstMaxDate = c.getTime();
        return firstMaxDate;
    }


}
