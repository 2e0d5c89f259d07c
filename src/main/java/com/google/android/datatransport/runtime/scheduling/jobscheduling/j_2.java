package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.view.Menu;

import java.util.ArrayList;

import app.slots2.SlotScheduler;
import app.ui.calendar.ThreeDaysCustomerFragment;
import app.ui5.ScreenDelegate;
import rx.functions.Action1;

/**
 * A step bound to one value; the kind picks what it does (app code that the shrinker moved into
 * this package).
 */
public final class j_2 implements Action1, SlotScheduler.SlotListener {
    public final Object target;
    public final int kind;

    public j_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void call(Object o) {
        switch (kind) {
            case 7:
                // The screen builds its options menu: each delegate adds its items.
                ((ScreenDelegate) o).createOptionsMenu((Menu) target);
                break;
            default:
                throw new IllegalStateException("kind " + kind + " is not an action");
        }
    }

    @Override
    public void onSlotsReady(ArrayList<Integer> slots) {
        // kind 15: the third day's slots fill the right column.
        ((ThreeDaysCustomerFragment) target).rightAdapter.updateSlots(slots);
    }
}
