/*
 * Bundles a day fragment, master, date and slot index so that a Runnable can later pass them
 * unchanged to the static DayFragment.scheduleSlot.
 */
package app.ui4;

import java.util.Date;

import ru.dalvetix.model.Master;

public final class ScheduleRunnable implements Runnable {
    public final DayFragment owner;
    public final Master master;
    public final Date date;
    public final int slotIndex;

    public ScheduleRunnable(DayFragment owner, Master master, Date date, int slotIndex) {
        this.owner = owner;
        this.master = master;
        this.date = date;
        this.slotIndex = slotIndex;
    }

    @Override
    public void run() {
        DayFragment.scheduleSlot(owner, master, date, slotIndex);
    }
}
