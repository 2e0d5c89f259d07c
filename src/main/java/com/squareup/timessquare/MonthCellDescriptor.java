package com.squareup.timessquare;

import java.util.Date;

/**
 * One day cell of the app's month picker (CalendarPickerView): a the day, c whether it belongs to
 * the month shown, g whether it may be picked, h whether it is picked, j the number of sessions on
 * it, k whether it has free slots.
 */
public final class a_2 {
    public final Date a;
    public boolean c;
    public boolean g;
    public boolean h;
    public int j;
    public boolean k;

    public a_2(Date date, boolean currentMonth, boolean selectable) {
        this.a = date;
        this.c = currentMonth;
        this.g = selectable;
    }
}
