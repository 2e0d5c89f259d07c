package app.clicks;

import android.widget.AbsListView;

import com.squareup.timessquare.CalendarPickerView;

import config.AppConfig;
import utils.AppUtils;
import calendar.CalendarCellItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

public final class VisibleDatesScrollListener implements AbsListView.OnScrollListener {
    public final CalendarMonthFragment fragment;
    @Override
    public final void onScroll(AbsListView absListView, int i, int i2, int i3) {
        // Requests slots for the month of each visible cell dated today or later. Past cells load
        // nothing, and cells of the same month each call loadMonth.
        for (int i4 = 0; i4 < i2; i4++) {
            CalendarCellItem itemAtPosition = (CalendarCellItem) this.fragment.calendarView.getItemAtPosition(i + i4);
            if (AppUtils.truncateToDay(itemAtPosition.date).compareTo(AppUtils.truncateToDay(new Date())) >= 0) {
                this.fragment.calendarAdapter.loadMonth(itemAtPosition.date);
            }
        }
        // The list only tells whether any cell is visible. When one is, the day-off data is
        // initialised again.
        ArrayList arrayList = new ArrayList(i2);
        for (int i5 = 0; i5 < i2; i5++) {
            arrayList.add((CalendarCellItem) this.fragment.calendarView.getItemAtPosition(i + i5));
        }
        if (!arrayList.isEmpty()) {
            this.fragment.dateAdapter.init();
        }
    }
    @Override
    public final void onScrollStateChanged(AbsListView absListView, int i) {
        if (i == 1) {
            AppConfig appConfig = AppConfig.instance;
            CalendarPickerView calendarPickerView = this.fragment.calendarView;
            Objects.requireNonNull(appConfig);
        }
    }
    public VisibleDatesScrollListener(CalendarMonthFragment calendarMonthFragment) {
        this.fragment = calendarMonthFragment;
    }
}
