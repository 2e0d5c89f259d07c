package app.employee.selection;

import android.graphics.Canvas;
import android.graphics.Typeface;

import com.shuhart.materialcalendarview.MaterialCalendarView;

import app.calendar.DateView;

import draw.DayDecorator;
import draw.DayDrawState;

import utils.AppUtils;

import java.util.Calendar;

// Draws today's day in bold, everything else through the original delegate
public final class TodayDecorator implements DayDecorator {

    /**
     * Fixed when the decorator is built, so a screen kept open past midnight still bolds the
     * earlier day.
     */
    public Calendar today;
    public final DayDecorator delegate;

    public TodayDecorator(MaterialCalendarView calendarView) {
        delegate = calendarView.getDayDrawDelegate();
        today = AppUtils.startOfDay(Calendar.getInstance());
    }

    @Override
    public final void beforeDraw(int flatIndex) {
        delegate.beforeDraw(flatIndex);
    }

    @Override
    public final void afterDraw(int flatIndex) {
        delegate.afterDraw(flatIndex);
    }

    @Override
    public final void drawDay(Canvas canvas, DayDrawState state, DateView dayView) {

        // Compares exact milliseconds, so it matches only when the day converts to the same
        // start-of-day instant.
        if (today.getTimeInMillis() == dayView.getDate().toDate().getTime()) {
            dayView.setTypeface(null, Typeface.BOLD);
        }

        delegate.drawDay(canvas, state, dayView);
    }

}
