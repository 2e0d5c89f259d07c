/*
 * Builds the weekday rows once the fixed slots arrive. It wires the continue button, inflates
 * seven rows with dividers into the schedule container, and then binds them from profile data.
 * Errors go to CustomerApi.handleError.
 */
package registration.schedule;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.api.callbacks.CustomerApi;
import app.event.sections.ClickDispatcher;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.FixedSlots;

public final class ScheduleFetchCallback implements Callback {
  public final RegistrationScheduleView owner;

  public ScheduleFetchCallback(RegistrationScheduleView owner) {
    this.owner = owner;
  }

  @Override
  public final void failure(RetrofitError error) {
    CustomerApi.getInstance().handleError(error, true);
  }

  @Override
  public final void success(Object o, Response response) {
    FixedSlots fixedSlots = (FixedSlots) o;
    // If the fragment is no longer attached to an activity, nothing is built and dayRows stays
    // empty.
    if (owner.fragment.getActivity() != null) {
      owner.scheduleContainer = (LinearLayout) owner.view.findViewById(R.id.schedule_container);
      owner.setContinueListener(R.id.btn_reg_continue, new ClickDispatcher(owner, 14));

      LayoutInflater inflater = LayoutInflater.from(owner.fragment.getContext());
      for (int i = 0; i < 7; ++i) {
        View dayView = inflater.inflate(R.layout.item_reg_schedule_weekday, owner.scheduleContainer, false);
        String name = owner.fragment.getActivity().getString(RegistrationScheduleView.WEEKDAY_NAMES[i]);
        RegistrationScheduleView.WeekDayRow row = owner.new WeekDayRow(dayView, name);
        owner.dayRows.add(row);

        // Each day adds a divider and then its row. The extra divider after the loop closes the
        // list, which gives eight dividers around seven rows.
        owner.scheduleContainer.addView(owner.createDivider());
        owner.scheduleContainer.addView(dayView);
      }

      owner.scheduleContainer.addView(owner.createDivider());
      owner.bindScheduleRows();
    }
  }

}
