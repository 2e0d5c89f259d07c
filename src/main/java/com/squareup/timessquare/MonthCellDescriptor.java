package com.squareup.timessquare;

import java.util.Date;

/**
 * One day cell of the app's month picker (CalendarPickerView): the day, whether it belongs to the
 * month shown, whether it may be picked, whether it is picked, the number of sessions on it, and
 * whether it has free slots.
 */
public final class MonthCellDescriptor {
    public final Date date;
    public boolean isCurrentMonth;
    public boolean isSelectable;
    public boolean isSelected;
    public int sessionCount;
    public boolean hasSlots;

    public MonthCellDescriptor(Date date, boolean currentMonth, boolean selectable) {
        this.date = date;
        this.isCurrentMonth = currentMonth;
        this.isSelectable = selectable;
    }
}
