package app.clicks;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;

import app.screens.DayoffDecorator;

/**
 * Adapts DayoffDecorator's date callback to the picker's selection listener by passing each date
 * on to onDateSelected().
 */
public final class DateSelectedForwarder implements DayoffDecorator.DateListener {
    public final CalendarPickerView.OnDateSelectedListener listener;
    @Override
    public final void onDateSelected(Date date) {
        this.listener.onDateSelected(date);
    }
    public DateSelectedForwarder(CalendarPickerView.OnDateSelectedListener listener) {
        this.listener = listener;
    }
}
