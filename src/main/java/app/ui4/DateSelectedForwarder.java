/*
 * Lets a CalendarPickerView date-selected listener act as a DayoffDecorator.DateListener by
 * passing each selected date to it; its onDateUnselected is never called from here.
 */
package app.ui4;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;

import app.screens.DayoffDecorator;

public final class DateSelectedForwarder implements DayoffDecorator.DateListener{
    public final CalendarPickerView.OnDateSelectedListener listener;
    public DateSelectedForwarder(CalendarPickerView.OnDateSelectedListener listener) {
        this.listener = listener;
    }


    @Override
    public void onDateSelected(Date date) {
        listener.onDateSelected(date);
    }
}
