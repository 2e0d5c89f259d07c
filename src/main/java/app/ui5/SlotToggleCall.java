/*
 * Two-purpose action selected by kind. Kind 0, from the permission constructor, forwards a
 * permission result to a ScreenDelegate. Kind 1, from the slot constructor, toggles one slot
 * number in a day's slot list, shows a toast saying that time became available or unavailable,
 * sorts the list, stores it as AvailableSlots for the first master and the selected date, and
 * redraws the slots view.
 */
package app.ui5;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;

import functions.Action;
import ru.dalvetix.client.R;
import ru.dalvetix.model.AvailableSlots;
import app.ui4.DayFragment;
import utils.AppUtils;

public final class SlotToggleCall implements Action {
    public final Object first;
    public final Object second;
    public final int number;
    public final int kind;

    @Override
    public final void call(Object delegate) {
        switch (this.kind) {
            case 0:
                ((ScreenDelegate) delegate).handlePermissionResult(this.number, (String[]) this.first, (int[]) this.second);
                return;
            default:
                DayFragment.SlotHolder slotHolder = (DayFragment.SlotHolder) this.first;
                ArrayList slots = (ArrayList) this.second;
                int slot = this.number;
                FragmentActivity activity;
                String string;
                // Integer.valueOf makes remove drop the value rather than the element at that
                // index; slot 10 already present is removed, otherwise it is appended.
                if (slots.contains(Integer.valueOf(slot))) {
                    slots.remove(Integer.valueOf(slot));
                    activity = slotHolder.dayFragment.getActivity();
                    // The time shown is the selected day followed by formatTime of slot × 0.25, so
                    // slot 10 passes 2.5.
                    string = slotHolder.dayFragment.getString(R.string.unavailable_time_for, AppUtils.formatDate(slotHolder.dayFragment.getSelectedDay()) + " " + AppUtils.formatTime(((float) slot) * 0.25f));
                } else {
                    slots.add(Integer.valueOf(slot));
                    activity = slotHolder.dayFragment.getActivity();
                    string = slotHolder.dayFragment.getString(R.string.available_time_for, AppUtils.formatDate(slotHolder.dayFragment.getSelectedDay()) + " " + AppUtils.formatTime(((float) slot) * 0.25f));
                }
                Toast.makeText(activity, string, 0).show();
                // Sorting after the toggle keeps the list ascending, since an added slot always
                // goes at the end.
                Collections.sort(slots);
                // Uses masters.get(0), so an empty masters list throws here; replace() then stores
                // the sorted list for that master and date.
                AvailableSlots availableSlots = new AvailableSlots(slotHolder.dayFragment.masters.get(0).id, AppUtils.toCalendar(slotHolder.dayFragment.getSelectedDate()).getTime(), slots);
                availableSlots.replace();
                // Redrawing makes the view reflect the toggled slot.
                slotHolder.dayFragment.slotsView.invalidate();
                return;
        }
    }

    public SlotToggleCall(int requestCode, String[] permissions, int[] grantResults) {
        // For kind 0, first holds the permission names, second the grant results and number the
        // request code.
        this.kind = 0;
        this.number = requestCode;
        this.first = permissions;
        this.second = grantResults;
    }

    public SlotToggleCall(DayFragment.SlotHolder slotHolder, ArrayList slots, int slot) {
        // For kind 1, first is the slot holder, second the mutable slot list and number the slot
        // being toggled.
        this.kind = 1;
        this.first = slotHolder;
        this.second = slots;
        this.number = slot;
    }
}
