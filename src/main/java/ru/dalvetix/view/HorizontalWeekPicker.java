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
 * The seven days of the shown week; a tap on a day reports it to the date-changed listener.
 */
public class HorizontalWeekPicker extends LinearLayout {
    /** Set by the week calendar for long presses on a day. */
    public interface OnDayLongClickListener {
    }

    public Calendar weekStart = Calendar.getInstance();
    public OnDayLongClickListener dayLongClickListener;
    CalendarView.OnDateChangeListener dateChangedListener;

    public HorizontalWeekPicker(Context context, AttributeSet attrs) {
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

    public void setTextAlpha(float alpha) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(alpha);
        }
    }

    public void setOnDateChangedListener(CalendarView.OnDateChangeListener listener) {
        this.dateChangedListener = listener;
    }

    public void setOnDayLongClickListener(OnDayLongClickListener listener) {
        this.dayLongClickListener = listener;
    }

    void render() {
        for (int i = 0; i < 7; i++) {
            final Calendar day = (Calendar) weekStart.clone();
            day.add(Calendar.DAY_OF_MONTH, i);
            TextView view = (TextView) getChildAt(i);
            view.setText(AppUtils.formatWeekDay(day.getTime()) + "\n" + day.get(Calendar.DAY_OF_MONTH));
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
