/*
 * Toggles one schedule slot of a DayFragment's day and sends the change through the fragment's
 * shared slot-assignment helper. run fills that helper's fields first. It then either assigns
 * masters directly or opens EmployeeSelectionDialogFragment so the user can choose. In every path
 * a SlotToggleCall is set as onDone and passed along.
 */
package app.ui4;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import repository.EventRepository;
import ui.dialog.EmployeeSelectionDialogFragment;
import app.ui5.SlotToggleCall;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.ScheduleSlots;

public final class SlotSelectionTask implements Runnable {
    public final DayFragment.SlotListener holder;
    public final ArrayList selectedSlots;
    public final int slotIndex;
    public final Master master;

    public SlotSelectionTask(final DayFragment.SlotListener holder, final ArrayList selectedSlots, final int slotIndex, final Master master) {
        this.holder = holder;
        this.selectedSlots = selectedSlots;
        this.slotIndex = slotIndex;
        this.master = master;
    }

    @Override
    public void run() {
        final ScheduleSlots slots = new ScheduleSlots();
        final DayFragment fragment = holder.fragment;
        slots.day = fragment.getDay();
        // contains receives the int boxed as an Integer, so selectedSlots must hold Integer
        // indexes for a match; a listed index opens the slot, and any other index closes it.
        if (selectedSlots.contains(slotIndex)) {
            slots.openSlot(slotIndex);
        } else {
            slots.closeSlot(slotIndex);
        }
        final EmployeeSelectionDialogFragment.SlotAssignmentHelper request = fragment.slotRequest;
        final SlotToggleCall callback = new SlotToggleCall(holder, selectedSlots, slotIndex);
        // The helper belongs to the fragment and is reused, so each task overwrites these fields,
        // and they are set before either branch below.
        request.fragment = fragment;
        request.slots = slots;
        request.requestCode = slotIndex;
        request.onDone = callback;
        List masters;
        if (master.id == GlobalData.getInstance().getCurrentMaster().id) {
            if (slots.add_closed_slots == null) {
                slots.add_closed_slots = new ArrayList<>();
            }
            if (slots.add_closed_slots.isEmpty()) {
                masters = EventRepository.getMasters();
                masters.add(master);
                // Example: if the repository returns one master, the list holds two and assignment
                // happens at once; if it returns two, the list reaches three and the dialog opens
                // instead.
                if (masters.size() < 3) {
                    request.assignMasters(masters, slots, slotIndex, callback);
                    return;
                }
                // with three or more masters the choice is left to the dialog
                final EmployeeSelectionDialogFragment dialog = new EmployeeSelectionDialogFragment();
                final Bundle bundle = new Bundle();
                bundle.putInt("SlotOpeningDialog.PARAM_SLOT_TO_OPEN", slotIndex);
                dialog.setArguments(bundle);
                dialog.setTargetFragment(fragment, 3622);
                dialog.show(fragment.getFragmentManager(), "SlotOpeningDialog");
                return;
            }
        }
        masters = new ArrayList<>();
        masters.add(master);
        request.assignMasters(masters, slots, slotIndex, callback);
    }
}
