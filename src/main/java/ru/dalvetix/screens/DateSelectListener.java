/*
 * Handles a pick in a date picker by storing the date at the picked position as the activity
 * model's end date, then redrawing the activity's views.
 */
package ru.dalvetix.screens;

import java.util.ArrayList;
import java.util.Date;

import dialogs.PickerDialog;

public final class DateSelectListener implements PickerDialog.OnItemSelectedListener {
  public final SessionSequenceActivity activity;
  public final ArrayList dates;

  public DateSelectListener(
      SessionSequenceActivity activity,
      ArrayList dates) {
    this.activity = activity;
    this.dates = dates;
  }

  @Override
  public final void onItemSelected(int date) {
    // The picked index must lie within dates, and each element must be a Date, or the get or the
    // cast throws.
    activity.model.endDate = (Date) this.dates.get(date);
    activity.refreshViews();
  }
}
