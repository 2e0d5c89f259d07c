package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.view.Menu;

import java.util.ArrayList;
import java.util.function.Predicate;

import app.contacts.ContactsLoader;
import app.servicetree.ServiceSelectionNode;
import app.servicetree.ServiceTreeNode;
import app.slots2.SlotScheduler;
import app.ui.calendar.ThreeDaysCustomerFragment;
import app.ui5.ScreenDelegate;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.common.dialogs.service_selection.ServiceSelectionActivity;
import rx.functions.Action1;

/**
 * A step bound to one value; the kind picks what it does (app code that the shrinker moved into
 * this package).
 */
public final class j_2 implements Action1, SlotScheduler.SlotListener, Predicate, ContactsLoader.ContactsLoadRequest {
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

    /** Kind 11: whether a row of the service tree holds a service that the selection screen has selected. */
    @Override
    public boolean test(Object o) {
        Service service = ((ServiceSelectionNode) ((ServiceTreeNode) o).data).service;
        return service != null && ((ServiceSelectionActivity) target).getSelectedServices().contains(service);
    }
}
