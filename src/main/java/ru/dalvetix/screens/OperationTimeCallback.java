/*
 * Retrofit callback for the fixed slots fetched for an OperationTimeChooseActivity.SlotsRequest:
 * it stores them on that request's master, then has the activity rebuild its slot list.
 */
package ru.dalvetix.screens;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.FixedSlots;
import ru.dalvetix.model.GlobalData;

public final class OperationTimeCallback implements Callback<FixedSlots> {
  public final OperationTimeChooseActivity.SlotsRequest owner;

  public OperationTimeCallback(OperationTimeChooseActivity.SlotsRequest owner) {
    this.owner = owner;
  }

  @Override
  public final void success(FixedSlots fixedSlots, Response response) {
    owner.master.public_work_slots = fixedSlots;
    // An unsaved master is not persisted; GlobalData is refreshed instead. A saved master is
    // written back with its new slots.
    if (!owner.master.isSaved()) {
      GlobalData.getInstance().refresh();
      owner.activity.populateSlotList();
    } else {
      owner.master.save();
      OperationTimeChooseActivity activity = owner.activity;
      activity.populateSlotList();
    }
  }

  @Override
  public final void failure(RetrofitError error) {
    // On failure the list is rebuilt from the slots the master already had.
    OperationTimeChooseActivity activity = owner.activity;
    activity.populateSlotList();
  }
}
