/*
 * First step of a slot-saving chain for a BreakTimeActivity: once the work slots arrive, it stores
 * them on the master and starts the fixed-slots save, whose callback closes the activity.
 */
package app.breaktime;

import app.api.callbacks.CustomerApi;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;
import ru.dalvetix.model.WorkSlots;
import ru.dalvetix.screens.work_time_break.BreakTimeActivity;

public class MasterSlotsCallback implements Callback<WorkSlots>
{
	public final BreakTimeActivity activity;
	public final Master master;

	public MasterSlotsCallback(BreakTimeActivity activity, Master master)
	{
		this.activity = activity;
		this.master = master;
	}

	@Override
	public void success(WorkSlots workSlots, Response response)
	{
		master.workSlots = workSlots;
		// The activity finishes only after this second request also succeeds.
		CustomerApi.getInstance().saveFixedSlots(master.public_work_slots, new FixedSlotsCallback(this));
	}

	@Override
	public void failure(RetrofitError error)
	{
	}
}
