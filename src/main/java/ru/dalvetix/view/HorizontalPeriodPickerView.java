/*
 * Builds a row of a "<" button, a centred label and a ">" button. start and end hold the period as
 * epoch milliseconds; setPeriod and setMode redraw the label from them. step moves start by one
 * unit of the mode, sets end one unit after the new start, then tells the listener. The new end
 * comes from the new start, not from the old end.
 */
package ru.dalvetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.listener.OnPeriodChangedListener;

/**
 * Shows a period (day, week, month or year) between "previous" and "next" buttons, which step it
 * by its length and tell the listener the new bounds (end exclusive).
 */
public class HorizontalPeriodPickerView extends LinearLayout {

    public enum PeriodMode { PERIOD_MODE_DAY, PERIOD_MODE_WEEK, PERIOD_MODE_MONTH, PERIOD_MODE_YEAR }

    public final TextView label;
    public PeriodMode mode = PeriodMode.PERIOD_MODE_MONTH;
    public long start;
    public long end;
    public OnPeriodChangedListener listener;

    public HorizontalPeriodPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        Button prev = new Button(context);
        prev.setText("<");
        // Both buttons go through step, so they share its bounds rule.
        prev.setOnClickListener(v -> step(-1));
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        Button next = new Button(context);
        next.setText(">");
        next.setOnClickListener(v -> step(1));
        addView(prev);
        // Weight 1 gives the label all width the buttons leave.
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(next);
    }

    public void setOnPeriodChangedListener(OnPeriodChangedListener listener) {
        this.listener = listener;
    }

    /** Sets the shown bounds, end exclusive. */
    public void setPeriod(long start, long end) {
        this.start = start;
        this.end = end;
        updateLabel();
    }

    public void setMode(PeriodMode mode) {
        this.mode = mode;
        updateLabel();
    }

    public void step(int direction) {
        // Any mode not day, week or month steps by a year.
        int field = mode == PeriodMode.PERIOD_MODE_DAY ? Calendar.DATE : mode == PeriodMode.PERIOD_MODE_WEEK
                ? Calendar.WEEK_OF_YEAR : mode == PeriodMode.PERIOD_MODE_MONTH ? Calendar.MONTH : Calendar.YEAR;
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(start);
        // Calendar clamps the day: in month mode a start of 31 January steps to 28 February
        // (non-leap year), and end becomes 28 March.
        from.add(field, direction);
        Calendar to = (Calendar) from.clone();
        to.add(field, 1);
        // The listener is called after setPeriod, so it receives the stored new bounds.
        setPeriod(from.getTimeInMillis(), to.getTimeInMillis());
        if (listener != null) {
            listener.onPeriodChanged(start, end);
        }
    }

    public void updateLabel() {
        Date from = new Date(start);
        // end is exclusive, so one day is taken off to show the last day included; max keeps it
        // from falling before start.
        Date last = new Date(Math.max(start, end - 24L * 3600 * 1000));
        switch (mode) {
            case PERIOD_MODE_DAY:
                label.setText(new SimpleDateFormat("d MMMM yyyy").format(from));
                break;
            case PERIOD_MODE_MONTH:
                label.setText(new SimpleDateFormat("LLLL yyyy").format(from));
                break;
            case PERIOD_MODE_YEAR:
                label.setText(new SimpleDateFormat("yyyy").format(from));
                break;
            // Week mode lands here and shows a range such as "3 Mar - 9 Mar"; formats use the
            // default locale.
            default:
                SimpleDateFormat format = new SimpleDateFormat("d MMM");
                label.setText(format.format(from) + " - " + format.format(last));
        }
    }
}
