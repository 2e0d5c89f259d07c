package ru.dalvetix.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * A strip of seven days around the shown date. A tap on another day reports it to the
 * date-changed listener; a tap on the shown day goes to DatePickerClickListener.
 */
public class HorizontalDatePicker extends DayStrip {
    /** Receives taps on the shown day (see DatePickerClickListener). */
    public interface DateClickListener {
    }

    public Date date = new Date();
    public DateClickListener listener;

    public HorizontalDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        render();
    }

    public void setDate(Date date) {
        this.date = date;
        render();
    }

    public void setOnDateClickListener(DateClickListener listener) {
        this.listener = listener;
    }

    void render() {
        for (int i = 0; i < 7; i++) {
            Calendar day = Calendar.getInstance();
            day.setTime(date);
            day.add(Calendar.DAY_OF_MONTH, i - 3);
            TextView view = showDay(i, day);
            view.setTypeface(i == 3 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            if (i == 3) {
                view.setOnClickListener(new DatePickerClickListener(this));
            }
        }
    }
}
