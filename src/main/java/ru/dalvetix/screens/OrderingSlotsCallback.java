/*
 * Retrofit callback that stores fetched fixed slots on GlobalData's current master and has the
 * OrderingSlotsActivity rebuild its slot adapter.
 */
package ru.dalvetix.screens;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.FixedSlots;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

public final class OrderingSlotsCallback implements Callback<FixedSlots> {
  public final OrderingSlotsActivity owner;

  public OrderingSlotsCallback(OrderingSlotsActivity owner) {
    this.owner = owner;
  }

  @Override
  public final void success(FixedSlots fixedSlots, Response response) {
    // The master is read when the response arrives, not captured at request time, so a switch of
    // master in between receives these slots.
    Master master = GlobalData.getInstance().getCurrentMaster();
    master.public_work_slots = fixedSlots;
    if (!master.isSaved()) {
      GlobalData.getInstance().refresh();
      owner.setupSlotsAdapter();
    } else {
      master.save();
      OrderingSlotsActivity activity = owner;
      activity.setupSlotsAdapter();
    }
  }

  @Override
  public final void failure(RetrofitError error) {
    // On failure the adapter is rebuilt from the master's existing slots.
    OrderingSlotsActivity activity = owner;
    activity.setupSlotsAdapter();
  }
}
