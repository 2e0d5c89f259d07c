/*
 * Matches objects against one reference contact, with the comparison picked by filterType, and
 * converts ContactService entries into Service objects owned by that contact's profile. Callers
 * pass instances to AppUtils.find or similar helpers as the predicate or the transformer.
 */
package app.api.callbacks;

import ru.dalvetix.model.ClientsReport;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.ContactService;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.VisitReport;
import utils.AppUtils;

public final class ContactFilter implements java.util.function.Predicate, functions.Transformer2 {
    public final int filterType;
    public final Contact contact;

    public ContactFilter(Contact contact, int filterType) {
        this.filterType = filterType;
        this.contact = contact;
    }

    @Override
    public Object transform(Object obj) {
        // Each ContactService becomes a Service tied to contact.profile_id, so services read from
        // one contact's data are attributed to that contact's profile.
        return new Service((ContactService) obj, contact.profile_id);
    }

    @Override
    public boolean test(Object obj) {
        // Each case casts obj to a different type, so the list being filtered must match
        // filterType or a ClassCastException follows. 0 compares Contact ids, 1 compares an
        // Event's contact id and skips events with no contact, 2 compares phones through
        // AppUtils.phonesEqual, and 3 compares a ClientsReport.ReportClient's contact_id. Any
        // other value, for example 4 or 7, compares a VisitReport.ReportClient's customer_id with
        // profile_id rather than with id.
        switch (this.filterType) {
            case 0:
                return ((Contact) obj).id == contact.id;
            case 1:
                return ((Event) obj).contact != null && ((Event) obj).contact.id == contact.id;
            case 2:
                return AppUtils.phonesEqual(((Contact) obj).phone, contact.phone);
            case 3:
                return ((ClientsReport.ReportClient) obj).contact_id == contact.id;
            default:
                return ((VisitReport.ReportClient) obj).customer_id == contact.profile_id;
        }
    }
}
