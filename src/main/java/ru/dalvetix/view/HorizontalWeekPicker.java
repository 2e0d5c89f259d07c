package ru.dalvetix.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

/**
 * The seven days of the shown week; a tap on a day reports it to the date-changed listener.
 */
public class HorizontalWeekPicker extends DayStrip {
    /** Set by the week calendar for long presses on a day. */
    public interface OnDayLongClickListener {
    }

    public Calendar weekStart = Calendar.getInstance();
    public OnDayLongClickListener dayLongClickListener;

    public HorizontalWeekPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        render();
    }

    /** Shows the week that holds the given day. */
    public void setWeekStart(Calendar day) {
        Calendar start = (Calendar) day.clone();
        start.set(Calendar.DAY_OF_WEEK, start.getFirstDayOfWeek());
        if (start.after(day)) {
            start.add(Calendar.WEEK_OF_YEAR, -1);
        }
        weekStart = start;
        render();
    }

    public void setOnDayLongClickListener(OnDayLongClickListener listener) {
        this.dayLongClickListener = listener;
    }

    void render() {
        for (int i = 0; i < 7; i++) {
            Calendar day = (Calendar) weekStart.clone();
            day.add(Calendar.DAY_OF_MONTH, i);
            showDay(i, day);
        }
    }
}
