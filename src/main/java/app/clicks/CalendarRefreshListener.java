/*
 * Passes SlotLoader2's load callback on to the fragment: each onSlotsChanged reruns refreshCells,
 * so the cell marks match the newly loaded slots.
 */
package app.clicks;

import app.screens.SlotLoader2;

public final class CalendarRefreshListener implements SlotLoader2.OnSlotsLoaded {
    public final CalendarMonthFragment fragment;
    @Override
    public final void onSlotsChanged() {
        this.fragment.refreshCells();
    }
    public CalendarRefreshListener(CalendarMonthFragment calendarMonthFragment) {
        this.fragment = calendarMonthFragment;
    }
}
