/*
 * Holds one contact and serves two roles. As a Predicate, mode selects the test: mode 1 matches a
 * Currency against the contact's first service, and every other mode matches a report client by
 * contact id. As an Action, it tidies an EventService before use: a blank description becomes
 * null, and the currency is copied from the contact's service with the same id.
 */
package app.ui5;

import android.text.TextUtils;

import app.function.Predicate;
import functions.Action;
import ru.dalvetix.model.ClientsReport;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.ContactService;
import ru.dalvetix.model.Currency;
import ru.dalvetix.model.EventService;

public final class ContactFilterHandler implements Predicate, Action {

    public final Contact contact;

    public final int mode;

    public ContactFilterHandler(Contact contact, int mode) {
        this.mode = mode;
        this.contact = contact;
    }

    @Override
    public final boolean apply(Object argument) {
        switch (mode) {
            // The contact must have at least one service, because get(0) on an empty list throws
            // IndexOutOfBoundsException.
            case 1: {
                Contact contact = this.contact;
                Currency currencyFilter = (Currency) argument;
                return currencyFilter.name.equals(contact.services.get(0).currency_name);
            }
            // Every mode other than 1 lands here, including 0 and any unexpected value, so the
            // argument must then be a ReportClient.
            default: {
                Contact contact = this.contact;
                ClientsReport.ReportClient receiver = (ClientsReport.ReportClient) argument;
                return receiver.contact_id == contact.id;
            }
        }
    }

    @Override
    public final void call(Object service) {
        Contact contact = this.contact;
        EventService updateService = (EventService) service;
        // TextUtils.isEmpty is true for both null and "", so an empty description is stored as
        // null and never as an empty string.
        if (TextUtils.isEmpty(updateService.getDescription())) {
            updateService.description = null;
        }
        // The first service with a matching id wins. If no service matches, currency_name keeps
        // whatever value it had before.
        for (ContactService contactService : contact.services) {
            if (contactService.id == updateService.service_id) {
                updateService.currency_name = contactService.currency_name;
                break;
            }
        }
    }
}
