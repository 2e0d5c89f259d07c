/*
 * Bottom-sheet dialog for choosing one weekday's working start and end with two number pickers.
 * Picker values are quarter-hour indexes shown as times. Each picker's range depends on the
 * other's value, so a change in one rebuilds the other's range and labels. Guard flags make the
 * listeners ignore changes while a picker is being rebuilt.
 */
package app.schedule3;

import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import app.slideup.SlideUpFragment;
import app.ui.listeners2.MultiActionClickListener;

import com.facebook.R;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.WeekDay;
import ru.dalvetix.ui.ClickHandler;

import utils.AppUtils;

///
/// Компонент задавания расписания слотов одного дня
///
public class StartEndScheduleDialog extends SlideUpFragment {
  public static final int DEFAULT_VALUE = 0;

  public int weekDayIndex;

  public NumberPicker startPicker;
  public NumberPicker endPicker;

  /**
   * An editable copy of the day's span. The pickers change this object, not the master's slot.
   */
  public WeekDay workDay;

  @Override public final int getLayoutRes() {
    return ru.dalvetix.client.R.layout.fragment_reg_schedule;
  }

  @Override public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    weekDayIndex = getArguments().getInt("RegScheduleDialog.ARG_WEEK_DAY_INDEX");
    startPicker = (NumberPicker) getView().findViewById(R.id.start);
    endPicker = (NumberPicker) getView().findViewById(R.id.end);

    View closeButton = getView().findViewById(ru.dalvetix.client.R.id.close);
    if (closeButton != null) {
      closeButton.setOnClickListener(new MultiActionClickListener(this, 4));
    }

    WeekDay daySlots = null;
    // Only the first slot stored for the weekday is used.
    if (!GlobalData.getInstance().getMaster().workSlots.getDaySlots(weekDayIndex).isEmpty()) {
      daySlots = GlobalData.getInstance().getMaster().workSlots.getDaySlots(weekDayIndex).get(0);
    }
    if (daySlots == null) {
      daySlots = new WeekDay(40, 90); // slot [10:00 - 22:30]
    }

    // A missing slot or a zero end falls back to 40–90, which is 10:00 to 22:30.
    if (daySlots.end > 0) {
      workDay = new WeekDay(daySlots.start, daySlots.end);
    } else {
      workDay = new WeekDay(40, 90); // slot [10:00 - 22:30]
    }

    // Both pickers must be configured before their listeners are attached.
    updateStartOptions();
    updateEndOptions();

    startPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Skips changes made while updateStartOptions rebuilds the start picker.
        if (updatingStart) return;
        workDay.start = newVal;
        // A new start moves the end picker's lower limit to start + 1.
        updateEndOptions();
      }
    });
    endPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (updatingEnd) return;
        workDay.end = newVal;
        // A new end moves the start picker's upper limit to end − 1.
        updateStartOptions();
      }
    });

    getView().findViewById(ru.dalvetix.client.R.id.save).setOnClickListener(new ClickHandler(this, 3));
  }

  public final void updateEndOptions() {
    // The end picker covers indexes start + 1 through 96, which is 96 − start entries. With start
    // 40 that is indexes 41–96, or 56 labels from 10:15 to 24:00.
    String[] ed = new String[96 - workDay.start];
    for (int i = workDay.start + 1; i <= 96; i++) {
      final int index = i - workDay.start - 1;
      ed[index] = AppUtils.formatTime(i * 0.25f);
    }

    updatingEnd = true;
    // The old labels are cleared first so they never have to match the new min–max range while it
    // changes.
    endPicker.setDisplayedValues(null);
    endPicker.setMinValue(workDay.start + 1);
    endPicker.setMaxValue(96);
    endPicker.setValue(workDay.end);
    endPicker.setDisplayedValues(ed);
    updatingEnd = false;
  }

  /**
   * Set during a rebuild so the matching value listener ignores those changes.
   */
  public boolean updatingStart = false;
  public boolean updatingEnd = false;

  public final void updateStartOptions() {
    // The start picker covers indexes 0 through end − 1. With end 90 that is 90 labels from 00:00
    // to 22:15.
    String[] sd = new String[ workDay.end ];
    for (int i = 0; i < workDay.end; i++) {
      sd[i] = AppUtils.formatTime(i * 0.25f);
    }

    updatingStart = true;
    startPicker.setDisplayedValues(null);
    startPicker.setMinValue(0);
    startPicker.setMaxValue(workDay.end - 1);
    startPicker.setValue(workDay.start);
    startPicker.setDisplayedValues(sd);
    updatingStart = false;
  }

}
