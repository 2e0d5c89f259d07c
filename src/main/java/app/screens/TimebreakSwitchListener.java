/*
 * Routes a switch change to one of several screens, chosen by kind. Kind 0 sets the break-required
 * flag on a TimebreakController's service, 1 passes the state to MainActivity.StartScreenPrefs, 2
 * updates prepayment acceptance on PrepaymentSettingsActivity, and any other kind toggles the
 * break of a DayScheduleActivity. target must have the type that matches kind, or the cast fails.
 */
package app.screens;

import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog2.DayScheduleActivity;
import java.util.Collections;
import ru.dalvetix.model.PrepaymentSettings;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.prepayment.PrepaymentSettingsActivity;

public final class TimebreakSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;
    public TimebreakSwitchListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (this.kind) {
            case 0: {
                TimebreakController controller = (TimebreakController) target;
                controller.service.timebreak_required = isChecked;
                break;
            }
            case 1: {
                MainActivity.StartScreenPrefs controller = (MainActivity.StartScreenPrefs) target;
                controller.setDefaultStartScreen(isChecked);
                break;
            }
            case 2: {
                PrepaymentSettingsActivity controller = (PrepaymentSettingsActivity) target;
                // Changes that arrive while the activity has updating set are ignored, so the
                // settings stay untouched at those times.
                if (controller.updating) {
                    return;
                }
                PrepaymentSettings settings = controller.settings;
                settings.accept = isChecked;
                // When the change leaves no accepted option, the all option is switched on.
                if (settings.getAcceptedOption() == null) {
                    controller.settings.all.accept = true;
                }
                controller.updateViews();
                break;
            }
            default: {
                DayScheduleActivity controller = (DayScheduleActivity) target;
                // A break needs a working span of at least two slots. For a shorter span the break
                // switch is set back to off, and the rest of this branch is skipped. Example:
                // start 9 and end 10 give 1, so the break is refused.
                if (isChecked && controller.getModel().getDraft().getSchedule().end - controller.getModel().getDraft().getSchedule().start < 2) {
                    controller.getBinding().breakSwitch.setChecked(false);
                    break;
                } else {
                    controller.bindScheduleViews();
                }
                // Turned on, the break interval is selected as kind 2. Turned off, the break's
                // slots are given back and the whole schedule interval is selected as kind 1.
                if (isChecked) {
                    controller.onIntervalSelected(2, controller.getModel().getDraft().getBreakTime().start, controller.getModel().getDraft().getBreakTime().end);
                } else {
                    // Adds every slot in [start, end) back to the free slot list unless it is
                    // already there or blocked, then sorts the list. Example: a break of 4..7 adds
                    // 4, 5 and 6.
                    if (controller.getModel().getDraft().getBreakTime().end > 0) {
                        int slot = controller.getModel().getDraft().getBreakTime().start;
                        int end = controller.getModel().getDraft().getBreakTime().end;
                        if (slot < end) {
                            while (true) {
                                int next = slot + 1;
                                if (!controller.getModel().getDraft().getSlots().getSlots().contains(slot) && !controller.getModel().getDraft().getSlots().getBlockedSlots().contains(slot)) {
                                    controller.getModel().getDraft().getSlots().getSlots().add(Integer.valueOf(slot));
                                }
                                if (next >= end) {
                                    break;
                                }
                                slot = next;
                            }
                        }
                        Collections.sort(controller.getModel().getDraft().getSlots().getSlots());
                    }
                    controller.onIntervalSelected(1, controller.getModel().getDraft().getSchedule().start, controller.getModel().getDraft().getSchedule().end);
                }
                // All three slot lists are redrawn; any adapter not yet set is skipped.
                RecyclerView.Adapter adapter = controller.getBinding().morningSlots.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                RecyclerView.Adapter adapter2 = controller.getBinding().noonSlots.getAdapter();
                if (adapter2 != null) {
                    adapter2.notifyDataSetChanged();
                }
                RecyclerView.Adapter adapter3 = controller.getBinding().eveningSlots.getAdapter();
                if (adapter3 != null) {
                    adapter3.notifyDataSetChanged();
                    break;
                } else {
                    break;
                }
            }
        }
    }
}
