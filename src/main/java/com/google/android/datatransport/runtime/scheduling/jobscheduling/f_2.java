package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.gson.JsonObject;

import app.booking.draft.BookingDraft;
import functions.Action;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.Service;

/**
 * Booking step bound to a draft and one of its request items; kind picks what it does.
 * 4: the service's discount for the draft's date and length is written into the item as discount_id.
 */
public final class f_2 implements Action<Service> {
    public final Object first;
    public final Object second;
    public final int kind;

    public f_2(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void call(Service value) {
        switch (kind) {
            case 4: {
                BookingDraft draft = (BookingDraft) first;
                Discount discount = value.findDiscountFor(draft.date, draft.getDuration());
                if (discount != null) {
                    ((JsonObject) second).addProperty("discount_id", discount.id);
                }
                break;
            }
        }
    }
}
