/*
 * Intercepts calendar cell clicks: a day in the decorator's dayoffs goes only to the decorator's
 * listener, if one is set, and any other day gets the picker's default click handling.
 */
package app.screens;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;

import common.DayKey;

public final class DateClickListener extends CalendarPickerView.CellClickedListener {
    public DateClickListener(DayoffDecorator decorator, CalendarPickerView view) {
        // CellClickedListener is an inner class, so it is bound to the given picker here.
        view.super();
        this.decorator = decorator;
    }

    public final DayoffDecorator decorator;

    @Override
    public void handleClick(Date date) {
        if (this.decorator.dayoffs.contains(new DayKey(date))) {
            DayoffDecorator.DateListener listener = this.decorator.listener;
            if (listener != null) {
                listener.onDateSelected(date);
            }
        } else {
            super.handleClick(date);
        }

    }
}
