/*
 * Shared click handler whose mode sets the target's type. Mode 0 dismisses a
 * WheelSelectorDialogFragment, and any other mode refreshes the calendar view of a
 * ScheduleCalendar. The target must match the mode, or the cast throws ClassCastException.
 */
package app.ordering;

import android.view.View;

import app.schedule2.ScheduleCalendar;

public final class ClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public ClickListener(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ((WheelSelectorDialogFragment) this.target).dismiss();
                return;
            default:
                ScheduleCalendar scheduleCalendar = (ScheduleCalendar) this.target;
                scheduleCalendar.calendarView.refresh();
                return;
        }
    }
}
