/*
 * Final step of a slot-saving chain: stores the returned FixedSlots on the owner's master, then
 * closes the owner's activity with RESULT_OK.
 */
package app.breaktime;

import android.app.Activity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.FixedSlots;

public class FixedSlotsCallback implements Callback<FixedSlots>
{
	public final MasterSlotsCallback owner;

	public FixedSlotsCallback(MasterSlotsCallback owner)
	{
		this.owner = owner;
	}

	@Override
	public void success(FixedSlots fixedSlots, Response response)
	{
		owner.master.public_work_slots = fixedSlots;
		owner.activity.setResult(Activity.RESULT_OK);
		owner.activity.finish();
	}

	/**
	 * On failure nothing happens and the activity stays open.
	 */
	@Override
	public void failure(RetrofitError error)
	{
	}
}
