/*
 * Forms the middle step of saving a master's schedule. When the work slots are saved, it stores
 * the returned WorkSlots on the master and then sends the master's public slots.
 * MasterFixedSlotsCallback handles that second response. The second request is sent only after the
 * first one succeeds.
 */
package app.schedule2;

import app.api.callbacks.CustomerApi;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;
import ru.dalvetix.model.WorkSlots;

public final class WorkSlotsCallback implements Callback
{
    public final Master master;
    public final WeekScheduleAdapter owner;

    public WorkSlotsCallback(Master master, WeekScheduleAdapter owner)
    {
        this.master = master;
        this.owner = owner;
    }

    @Override
    public final void success(final Object o, Response response)
    {
        WorkSlots workSlots = (WorkSlots) o;

        // The returned slots are stored on the master before the second request goes out.
        this.master.workSlots = workSlots;

        // after the work slots are saved, save the public slots too
        CustomerApi.getInstance().saveFixedSlotsForMaster(
                master, master.public_work_slots, new MasterFixedSlotsCallback(master, owner));
    }

    @Override
    public final void failure(RetrofitError error)
    {
    }
}
