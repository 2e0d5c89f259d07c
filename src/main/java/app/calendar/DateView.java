/*
 * A checked text cell that shows one day's number and lets the calendar's day draw delegate paint
 * under it. setDate fixes the text and redraws. onDraw fills the shared draw data from the cell's
 * size, brackets the delegate's drawing with start and end calls carrying the cell's index, and
 * then draws the text on top.
 */
package app.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.widget.CheckedTextView;

import com.shuhart.materialcalendarview.MaterialCalendarView;

import daydraw.DayDrawData;
import daydraw.DayDrawDelegate;

/**
 * One day cell of the month calendar; the calendar's day draw delegate paints it before its text.
 */
public class DateView extends CheckedTextView {

    public final MaterialCalendarView calendarView;
    public final int index;
    /**
     * One draw data object per cell, refilled on every draw instead of being allocated in onDraw.
     */
    private final DayDrawData drawData = new DayDrawData();
    private CalendarDay date;

    public DateView(final Context context, final MaterialCalendarView calendarView, final int index) {
        super(context);
        this.calendarView = calendarView;
        this.index = index;
        setGravity(Gravity.CENTER);
    }

    public CalendarDay getDate() {
        return date;
    }

    /** A null day leaves the cell empty (a day outside the shown month). */
    public void setDate(final CalendarDay date) {
        this.date = date;
        setText(date == null ? "" : String.valueOf(date.day));
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final DayDrawDelegate delegate = calendarView.getDayDrawDelegate();
        if (date != null && delegate != null) {
            // The centre and radius give the largest circle that fits the cell: a 120 by 100 cell
            // gives centre (60, 50) and radius 50.
            drawData.centerX = getWidth() / 2f;
            drawData.centerY = getHeight() / 2f;
            drawData.radius = Math.min(getWidth(), getHeight()) / 2f;
            delegate.onDayDrawStart(index);
            delegate.drawDay(canvas, drawData, this);
            delegate.onDayDrawEnd(index);
        }
        // Called last so the day number is painted over the delegate's drawing; empty cells, or a
        // calendar without a delegate, draw only the text.
        super.onDraw(canvas);
    }
}
