/*
 * Reacts to layout changes of the owner's wheel list, but only once it has an adapter and its
 * height differs from the last recorded height; then it stores the new height and posts a runnable
 * to the list.
 */
package ru.dalvetix.screens.registration.view;

import android.view.View;

public final class DataLayoutListener implements View.OnLayoutChangeListener {
  public final WheelPickerAfterData owner;
  /**
   * Starts at 0, so the first layout with an adapter and a nonzero height always passes the check.
   */
  public int lastHeight;

  public DataLayoutListener(WheelPickerAfterData owner) {
    this.owner = owner;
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
    if (owner.wheelList.getAdapter() == null || lastHeight == owner.wheelList.getHeight()) {
      return;
    }
    lastHeight = owner.wheelList.getHeight();
    owner.wheelList.post(new Runnable() {
      @Override
      public void run() {
      }
    });
  }
}
