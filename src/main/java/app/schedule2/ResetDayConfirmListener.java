/*
 * Runs when a reset-day dialog is confirmed. It clears one weekday's work slots, leaves a single
 * WeekDay(0, 0) in their place and saves the master's whole workSlots. WorkSlotsCallback then
 * saves the public slots, and MasterFixedSlotsCallback rebuilds the rows. The button index passed
 * as which is not checked.
 */
package app.schedule2;

import android.content.DialogInterface;

import java.util.ArrayList;

import app.api.callbacks.CustomerApi;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.WeekDay;

public final class ResetDayConfirmListener implements DialogInterface.OnClickListener
{
    /**
     * A Calendar.DAY_OF_WEEK value, matching the numbering WeekScheduleAdapter uses for its rows.
     */
    public final int dayIndex;
    public final WeekScheduleAdapter owner;

    public ResetDayConfirmListener(int dayIndex, WeekScheduleAdapter owner)
    {
        this.dayIndex = dayIndex;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        int dayIndex = this.dayIndex;
        WeekScheduleAdapter owner = this.owner;

        // The day's slots are replaced before the save request is sent, and the request carries
        // every day of the master's workSlots, not only this one.
        ArrayList<WeekDay> list = GlobalData.getInstance().getMaster().workSlots.getDaySlots(dayIndex);
        list.clear();
        list.add(new WeekDay(0, 0));

        Master master = GlobalData.getInstance().getMaster();

        CustomerApi.getInstance().saveWorkSlotsForMaster(master, master.workSlots, new WorkSlotsCallback(master, owner));
    }
}
