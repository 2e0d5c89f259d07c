/*
 * When a work slots request succeeds, redraws every weekday row of the owning schedule view from
 * the profile held in GlobalData. A failure changes nothing.
 */
package registration.schedule;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.WorkSlots;

public final class ScheduleRefreshCallback implements Callback {
  public final RegistrationScheduleView.WeekDayRow row;

  public ScheduleRefreshCallback(RegistrationScheduleView.WeekDayRow row) {
    this.row = row;
  }

  @Override
  public final void failure(RetrofitError error) {

  }

  @Override
  public final void success(Object t, Response response) {
    WorkSlots slots = (WorkSlots) t;

    this.row.owner.bindScheduleRows();
  }

}
