/*
 * Builds a fixed row of seven equal, centred TextView cells once in the constructor; subclasses
 * fill them through showDay. showDay writes a weekday name and day-of-month into a cell and binds
 * a click that reports that day. The listener is read at click time, so it may be set after the
 * cells are rendered.
 */
package ru.dalvetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import utils.AppUtils;

/**
 * A row of seven day cells; a tap on a day reports it to the date-changed listener.
 */
public abstract class DayStrip extends LinearLayout {
    /**
     * Null until set; taps then do nothing.
     */
    CalendarView.OnDateChangeListener dateChangedListener;

    DayStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < 7; i++) {
            TextView day = new TextView(context);
            day.setGravity(Gravity.CENTER);
            day.setPadding(0, 12, 0, 12);
            // Zero width with weight 1 splits the row into seven equal columns.
            addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setTextAlpha(float alpha) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(alpha);
        }
    }

    public void setOnDateChangedListener(CalendarView.OnDateChangeListener listener) {
        this.dateChangedListener = listener;
    }

    /** Shows the day in cell index, a tap on it reporting the day; returns the cell. */
    TextView showDay(int index, final Calendar day) {
        // Index must be 0 to 6; the cast holds because the constructor adds only TextViews.
        TextView view = (TextView) getChildAt(index);
        view.setText(AppUtils.formatWeekDay(day.getTime()) + "\n" + day.get(Calendar.DAY_OF_MONTH));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateChangedListener != null) {
                    // No CalendarView exists here, so the view argument is null; the month is
                    // Calendar's zero-based value, so a March day reports 2.
                    dateChangedListener.onSelectedDayChange(null, day.get(Calendar.YEAR),
                            day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
                }
            }
        });
        // Returned so the caller can restyle the cell or replace its click listener.
        return view;
    }
}
