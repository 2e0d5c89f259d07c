/*
 * Serves as a filter and as a per-item action bound to one Contact. apply selects report clients
 * that belong to that contact. call fills an EventService from the contact's services, and kind
 * selects which field is filled.
 */
package app.ui4;

import android.text.TextUtils;

import functions.Action;
import app.function.Predicate;
import app.sessionview.ServiceMatcher;
import utils.AppUtils;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.ContactService;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.VisitReport;

public final class ContactEventFilter implements Predicate, Action {
    public final int kind;
    public final Contact contact;

    @Override // app.function.Predicate
    public final boolean apply(Object obj) {
        VisitReport.ReportClient reportClient = (VisitReport.ReportClient) obj;
        Contact contact2 = this.contact;
        // Matches the report client's customer_id against the contact's profile_id; the contact
        // must not be null.
        return reportClient.customer_id == contact2.profile_id;
    }

    @Override // app.action.Action
    public final void call(Object obj) {
        // Kind 2 fills the currency from the matching service; every other kind fills the
        // description.
        switch (this.kind) {
            case 2:
                Contact contact3 = this.contact;
                EventService eventService2 = (EventService) obj;
                // A null or empty description is normalized to null before the currency lookup.
                if (TextUtils.isEmpty(eventService2.getDescription())) {
                    eventService2.description = null;
                }
                // The first service whose id equals service_id wins; with no match, currency_name
                // keeps its current value.
                for (ContactService contactService : contact3.services) {
                    if (contactService.id == eventService2.service_id) {
                        eventService2.currency_name = contactService.currency_name;
                        return;
                    }
                }
                return;
            default:
                Contact contact2 = this.contact;
                EventService eventService = (EventService) obj;
                Object match = AppUtils.findMatch(contact2.services, new ServiceMatcher(eventService, 1)).value;
                // When ServiceMatcher finds nothing, the value is null and the event service keeps
                // its existing description.
                if (match != null) {
                    eventService.description = ((ContactService) match).getDescription();
                }
                return;
        }
    }

    public ContactEventFilter(Contact contact2, int i) {
        this.kind = i;
        this.contact = contact2;
    }
}
