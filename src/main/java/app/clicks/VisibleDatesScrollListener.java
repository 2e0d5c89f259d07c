/*
 * Takes over scrolling once the slot loader and decorator exist. On each scroll it asks the slot
 * loader for the month of every visible item dated today or later. It then re-initialises the day
 * decorator whenever any item is visible.
 */
package app.clicks;

import android.widget.AbsListView;


import config.AppConfig;
import utils.AppUtils;
import calendar.CalendarCellItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

public final class VisibleDatesScrollListener implements AbsListView.OnScrollListener {
    public final CalendarMonthFragment fragment;
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (int i = 0; i < visibleItemCount; i++) {
            CalendarCellItem itemAtPosition = (CalendarCellItem) this.fragment.calendarView.getItemAtPosition(firstVisibleItem + i);
            // Both sides are truncated to the day, so today's cell counts as current and only
            // earlier days are skipped.
            if (AppUtils.truncateToDay(itemAtPosition.date).compareTo(AppUtils.truncateToDay(new Date())) >= 0) {
                // Called once per visible cell, so the same month can be requested many times in
                // one scroll.
                this.fragment.calendarAdapter.loadMonth(itemAtPosition.date);
            }
        }
        // The list is non-empty exactly when visibleItemCount is greater than 0.
        ArrayList visibleCells = new ArrayList(visibleItemCount);
        for (int i = 0; i < visibleItemCount; i++) {
            visibleCells.add((CalendarCellItem) this.fragment.calendarView.getItemAtPosition(firstVisibleItem + i));
        }
        if (!visibleCells.isEmpty()) {
            this.fragment.dateAdapter.init();
        }
    }
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            AppConfig appConfig = AppConfig.instance;
            Objects.requireNonNull(appConfig);
        }
    }
    public VisibleDatesScrollListener(CalendarMonthFragment calendarMonthFragment) {
        this.fragment = calendarMonthFragment;
    }
}
