package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.gson.JsonObject;

import app.booking.draft.BookingDraft;
import app.contacts2.PassiveContactsPresenter;
import repository.EventRepository;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.ErrorRetrofit;
import utils.AppUtils;
import functions.Action;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.Service;

/**
 * Booking step bound to a draft and one of its request items; kind picks what it does.
 * 1: a request's error message (second) shown in a dialog over the given activity.
 * 4: the service's discount for the draft's date and length is written into the item as discount_id.
 * 8: the passive contacts stored on this device fill the list (second) for the presenter (first).
 */
public final class MultiPurposeTask implements Action, AppUtils.Task {
    public final Object first;
    public final Object second;
    public final int kind;

    public MultiPurposeTask(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void call(Object target) {
        switch (kind) {
            case 1: {
                ErrorRetrofit error = (ErrorRetrofit) second;
                new android.app.AlertDialog.Builder((android.app.Activity) target)
                        .setMessage(error.message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                break;
            }
            case 4: {
                BookingDraft draft = (BookingDraft) first;
                Discount discount = ((Service) target).findDiscountFor(draft.date, draft.getDuration());
                if (discount != null) {
                    ((JsonObject) second).addProperty("discount_id", discount.id);
                }
                break;
            }
        }
    }

    @Override
    public void run() {
        // kind 8: the ids that the last server fetch stored under the presenter's key
        String ids = app.SalonApp.instance.getSharedPreferences("salon_preferences", android.content.Context.MODE_PRIVATE)
                .getString(((PassiveContactsPresenter) first).getPrefsKey(), "");
        java.util.List<Contact> results = (java.util.List<Contact>) second;
        for (String id : ids.split(",")) {
            if (!id.isEmpty()) {
                Contact contact = EventRepository.findContact(Integer.parseInt(id));
                if (contact != null) {
                    results.add(contact);
                }
            }
        }
    }
}
