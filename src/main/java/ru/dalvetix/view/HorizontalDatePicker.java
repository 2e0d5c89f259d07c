package ru.dalvetix.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import utils.AppUtils;

/**
 * A strip of seven days around the shown date. A tap on another day reports it to the
 * date-changed listener; a tap on the shown day goes to DatePickerClickListener.
 */
public class HorizontalDatePicker extends LinearLayout {
    /** Receives taps on the shown day (see DatePickerClickListener). */
    public interface DateClickListener {
    }

    public Date date = new Date();
    public DateClickListener listener;
    CalendarView.OnDateChangeListener dateChangedListener;

    public HorizontalDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < 7; i++) {
            TextView day = new TextView(context);
            day.setGravity(Gravity.CENTER);
            day.setPadding(0, 12, 0, 12);
            addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        render();
    }

    public void setDate(Date date) {
        this.date = date;
        render();
    }

    public void setTextAlpha(float alpha) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(alpha);
        }
    }

    public void setOnDateChangedListener(CalendarView.OnDateChangeListener listener) {
        this.dateChangedListener = listener;
    }

    public void setOnDateClickListener(DateClickListener listener) {
        this.listener = listener;
    }

    void render() {
        for (int i = 0; i < 7; i++) {
            final Calendar day = Calendar.getInstance();
            day.setTime(date);
            day.add(Calendar.DAY_OF_MONTH, i - 3);
            TextView view = (TextView) getChildAt(i);
            view.setText(AppUtils.formatWeekDay(day.getTime()) + "\n" + day.get(Calendar.DAY_OF_MONTH));
            view.setTypeface(i == 3 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            if (i == 3) {
                view.setOnClickListener(new DatePickerClickListener(this));
            } else {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dateChangedListener != null) {
                            dateChangedListener.onSelectedDayChange(null, day.get(Calendar.YEAR),
                                    day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
                        }
                    }
                });
            }
        }
    }
}
