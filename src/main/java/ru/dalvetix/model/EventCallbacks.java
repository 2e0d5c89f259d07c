/*
 * Groups four callbacks that all work from the event given to the constructor: a test matching a
 * Master by the event contact's profile_id, a fold step summing service prices with client
 * discounts applied, a mapping from a ContactService to a Service under the event's master_id, and
 * a call that passes the event to a session controller's onEventUpdated.
 */
package ru.dalvetix.model;

import discount.DiscountFilter;
import app.eventcard.BaseSessionController;
import functions.Action;
import function.Consumer;
import function.Transformer2;
import java.util.function.Predicate;
import selection.Selectors;
import utils.AppUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

public final class EventCallbacks implements Predicate, Consumer, Action, Transformer2 {
    public final int index;
    public final Event event;

    @Override
    public final boolean test(Object param1Object) {
        Master master = (Master) param1Object;
        return master.id == event.contact.profile_id;
    }

    // Adds the service's price, or that of the chosen client discount, to the running total.
    @Override
    public final Object apply(Object param1Object1, Object param1Object2) {
        EventService service = (EventService) param1Object1;
        BigDecimal bigDecimal = (BigDecimal) param1Object2;
        int serviceId = service.service_id;
        ArrayList<Discount> discounts = new ArrayList<>();
        Contact contact = event.contact;
        if (contact != null) {
            // Looks up the contact's ContactService whose id equals this service_id; kind 0 of
            // IdMatchPredicate compares ContactService.id.
            Object match = AppUtils.findMatch(contact.services, new IdMatchPredicate(serviceId, 0)).value;
            if (match != null) {
                ArrayList<Discount> activeDiscounts = ((ContactService) match).active_discounts;
                // A null active_discounts list adds nothing, leaving the candidate list empty.
                discounts.addAll(activeDiscounts == null ? new ArrayList<Discount>() : activeDiscounts);
            }
        }
        Discount discount = AppUtils.select(AppUtils.filter(discounts, new DiscountFilter(event, 12)), Selectors.DISCOUNT, null);
        // Example: running total 100 and service price 40 give 140, or 130 if the selected
        // discount is priced 30.
        return bigDecimal.add(discount == null ? service.price : discount.price);
    }

    @Override
    public final Object apply(Object param1Object) {
        ContactService service = (ContactService) param1Object;
        return new Service(service, event.master_id);
    }

    @Override
    public final void call(Object param1Object) {
        BaseSessionController controller = (BaseSessionController) param1Object;
        controller.onEventUpdated(event);
    }

    public EventCallbacks(Event param1Event, int param1Int) {
        this.index = param1Int;
        this.event = param1Event;
    }
}
