/*
 * Decorates whichever DayDrawDelegate the calendar view holds when the constructor runs. The start
 * and end callbacks pass straight through; only drawDay adds a step before forwarding.
 */
package app.employee.selection;

import android.graphics.Canvas;
import android.graphics.Typeface;

import com.shuhart.materialcalendarview.MaterialCalendarView;

import app.calendar.DateView;

import daydraw.DayDrawDelegate;
import daydraw.DayDrawData;

import utils.AppUtils;

import java.util.Calendar;

// Draws today's day in bold, everything else through the original delegate
public final class TodayDecorator implements DayDrawDelegate {

    public Calendar today;
    public final DayDrawDelegate delegate;

    public TodayDecorator(MaterialCalendarView calendarView) {
        delegate = calendarView.getDayDrawDelegate();
        // Captured once, so a view kept open past midnight still compares against the day it was
        // built on.
        today = AppUtils.startOfDay(Calendar.getInstance());
    }

    @Override
    public final void onDayDrawStart(int flatIndex) {
        delegate.onDayDrawStart(flatIndex);
    }

    @Override
    public final void onDayDrawEnd(int flatIndex) {
        delegate.onDayDrawEnd(flatIndex);
    }

    @Override
    public final void drawDay(Canvas canvas, DayDrawData state, DateView dayView) {

        // Exact millisecond match: the day's date must convert to the same instant as today's
        // start of day. Bold is applied before forwarding so the wrapped delegate draws with it.
        if (today.getTimeInMillis() == dayView.getDate().toDate().getTime()) {
            dayView.setTypeface(null, Typeface.BOLD);
        }

        delegate.drawDay(canvas, state, dayView);
    }

}
