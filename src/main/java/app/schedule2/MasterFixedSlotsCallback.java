/*
 * Ends the save chain that ResetDayConfirmListener starts and WorkSlotsCallback continues. On
 * success it stores the returned FixedSlots as the master's public slots, rebuilds the adapter's
 * rows, then runs the adapter's reload listener if one is set.
 */
package app.schedule2;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.FixedSlots;
import ru.dalvetix.model.Master;

public final class MasterFixedSlotsCallback implements Callback
{
    public final Master master;
    public final WeekScheduleAdapter owner;

    public MasterFixedSlotsCallback(Master master, WeekScheduleAdapter owner)
    {
        this.master = master;
        this.owner = owner;
    }

    @Override
    public final void success(final Object o, Response response)
    {
        FixedSlots slots = (FixedSlots) o;

        Master master = this.master;
        WeekScheduleAdapter owner = this.owner;

        // The slots are stored before the rows are rebuilt, so the new row click handlers read the
        // saved public slots when a day is opened.
        master.public_work_slots = slots;

        owner.buildRows();

        // onReloadListener is optional; when it is null, nothing runs after the rebuild.
        Runnable r = owner.onReloadListener;

        if (r != null)
            r.run();
    }

    @Override
    public final void failure(RetrofitError error)
    {
    }
}
