/*
 * Reacts to layout changes of the picker's wheel list, but only once it has an adapter and a
 * height other than the last recorded one; then it records that height and posts a
 * ReminderRunnable built with this listener.
 */
package ru.dalvetix.screens.registration.view;

import android.view.View;

import tasks.ReminderRunnable;

public final class PickerLayoutListener implements View.OnLayoutChangeListener {
  public final WheelPicker picker;
  /**
   * Starts at 0, so the first layout with an adapter and a nonzero height always passes the check.
   */
  public int lastHeight;

  public PickerLayoutListener(WheelPicker picker) {
    this.picker = picker;
    this.lastHeight = 0;
  }

  @Override
  public final void onLayoutChange(
      final View v,
      int l,
      int t,
      int r,
      int b,
      int oldL,
      int oldT,
      int oldR,
      int oldB) {
    if (picker.wheelList.getAdapter() == null || lastHeight == picker.wheelList.getHeight()) {
      return;
    }
    lastHeight = picker.wheelList.getHeight();
    picker.wheelList.post(new ReminderRunnable(this, 27));
  }
}
