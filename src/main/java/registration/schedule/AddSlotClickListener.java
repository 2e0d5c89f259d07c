/*
 * Opens the start/end time dialog for one weekday row. A tap puts the day into the dialog's
 * arguments and shows the dialog over the top parent view through the owning fragment's activity.
 */
package registration.schedule;

import android.os.Bundle;
import android.view.View;

import app.schedule3.StartEndScheduleDialog;

import ru.dalvetix.client.R;

public final class AddSlotClickListener implements View.OnClickListener {
  public final RegistrationScheduleView.WeekDayRow row;
  /**
   * A day code taken from weekDayCodes, such as 2 for Monday, not the row's position.
   */
  public final int dayIndex;

  public AddSlotClickListener(RegistrationScheduleView.WeekDayRow row, int dayIndex) {
    this.row = row;
    this.dayIndex = dayIndex;
  }

  @Override
  public final void onClick(View v) {
    Bundle arguments = new Bundle();
    arguments.putInt("RegScheduleDialog.ARG_WEEK_DAY_INDEX", dayIndex);
    StartEndScheduleDialog dialog = new StartEndScheduleDialog();
    dialog.setArguments(arguments);

    dialog.showIn(R.id.top_parent_view, row.owner.fragment.getActivity().getSupportFragmentManager());
  }
}
