/*
 * Toggles a slot view's selection and keeps the shared list of chosen times in step with it.
 */
package app.schedule3;

import android.view.View;

import java.util.List;

public final class SlotClickListener implements View.OnClickListener {
  public final List selectedSlots;

  public SlotClickListener(List selectedSlots) {
    this.selectedSlots = selectedSlots;
  }

  @Override public void onClick(View v) {
    if (!v.isSelected()) {
      // The tag holds the quarter-hour index. The stored time is index × 0.25 hours, so tag 42
      // adds 10.5.
      selectedSlots.add(((Integer) v.getTag()) * 0.25f);
    } else {
      // A float argument boxes to Float, so this removes by value, not by position.
      selectedSlots.remove(((Integer) v.getTag()) * 0.25f);
    }
    v.setSelected(!v.isSelected());
  }
}
