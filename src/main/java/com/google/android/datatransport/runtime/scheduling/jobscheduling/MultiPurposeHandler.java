package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import androidx.appcompat.app.AppCompatActivity;

import functions.Action;

import ru.dalvetix.screens.registration.activity.RegistrationActivity;

/**
 * Event handler of several screens; kind picks what it does with its two values.
 * 7: adds a picked service to the new session's services (second).
 * 6: gives each discount details section the master (first) and the client (second).
 * 5: adds an item of the service lookup list under the profession second (first: the list).
 * 4: keeps the first item of each service name (first: the names seen, second: the items kept).
 * 11: adds the current catalogue service (second) of each service of a session booked again (first).
 * 15 (a test): true for a group that sits directly under the group of second.
 * 10: Back in the registration flow shows the previous step, and leaves the flow from the first.
 * 12: the employer's employees (event) are loaded: the booking editor opens for the session (second).
 */
public final class MultiPurposeHandler implements Action<Object>, java.util.function.Predicate<Object> {
    public final Object first;
    public final Object second;
    public final int kind;

    public MultiPurposeHandler(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void call(Object event) {
        switch (kind) {
            case 2: {
                // The session's service goes out with its discount for the session's date and
                // slot; without one, no discount_id is sent.
                app.booking.draft.BookingDraft session = (app.booking.draft.BookingDraft) first;
                ru.dalvetix.model.Discount discount = session.date != null
                        ? ((ru.dalvetix.model.Service) event).getDiscount(session.date, session.startSlot) : null;
                if (discount != null) {
                    ((com.google.gson.JsonObject) second).addProperty("discount_id", discount.id);
                }
                break;
            }
            case 4: {
                // A search shows each service name once, under its first profession.
                ru.dalvetix.screens.common.dialogs.ServiceLookupDiscountActivity.Item item = (ru.dalvetix.screens.common.dialogs.ServiceLookupDiscountActivity.Item) event;
                if (((java.util.Set) first).add(item.name)) {
                    ((java.util.List) second).add(item);
                }
                break;
            }
            case 5: {
                ((java.util.List) first).add(new ru.dalvetix.screens.common.dialogs.ServiceLookupDiscountActivity.Item((String) event, (String) second));
                break;
            }
            case 6: {
                ((app.click2.MasterSection) event).bind((ru.dalvetix.model.Master) first, (ru.dalvetix.model.Contact) second);
                break;
            }
            case 7: {
                // Each service that the session wizard picked joins the new session's services (second).
                ((java.util.List) second).add(new ru.dalvetix.model.EventService((ru.dalvetix.model.Service) event));
                break;
            }
            case 11: {
                // A session booked again takes each of its services at the price the master asks now.
                ru.dalvetix.model.EventService booked = (ru.dalvetix.model.EventService) event;
                for (ru.dalvetix.model.Service service : (java.util.List<ru.dalvetix.model.Service>) second) {
                    if (service.id == booked.service_id) {
                        ((app.booking.draft.EditableBookingDraft) first).eventServices.add(new ru.dalvetix.model.EventService(service));
                        break;
                    }
                }
                break;
            }
            case 12:
                // The employer's employees were loaded for the session's edit button (session
                // screen, session): the booking editor opens for the session's master among them,
                // the step that follows the same load on the session screen's edit click.
                new ru.dalvetix.model.master_notifications.MultiPurposeCallback(first, second, 5).call(event);
                break;
            case 10: {
                RegistrationActivity flow = (RegistrationActivity) first;
                if (flow.stepIndex > 0) {
                    flow.dispatch(new RegistrationActivity.RegistrationStep(flow.stepIndex - 1));
                } else {
                    ((AppCompatActivity) second).finish();
                }
                break;
            }
        }
    }

    @Override
    public boolean test(Object item) {
        switch (kind) {
            case 15: {
                ru.dalvetix.screens.common.dialogs.ServiceLookupActivity.GroupItem parent = (ru.dalvetix.screens.common.dialogs.ServiceLookupActivity.GroupItem) second;
                ru.dalvetix.screens.common.dialogs.ServiceLookupActivity.GroupItem child = (ru.dalvetix.screens.common.dialogs.ServiceLookupActivity.GroupItem) item;
                return child.group.parent_id == parent.group.id;
            }
            default:
                throw new IllegalStateException("kind " + kind + " is not a test");
        }
    }
}
