/*
 * Filters items against a list of selected ids, with mode choosing the item type. In mode 0 a
 * calendar item passes when its id is in the list. In every other mode a contact passes when
 * AppUtils.firstOrNull finds no group through an IdFilter built over the same list.
 */
package app.ui5;

import java.util.List;

import gcalendar.CalendarRepository;
import app.filter2.IdFilter;
import app.function.Predicate;
import ru.dalvetix.model.Contact;
import utils.AppUtils;

public final class ContactFilterPredicate implements Predicate {

    public final List selectedContacts;

    public final int mode;

    public ContactFilterPredicate(List selectedContacts, int mode) {
        this.mode = mode;
        this.selectedContacts = selectedContacts;
    }

    @Override
    public final boolean apply(Object argument) {
        switch (mode) {
            case 0: {
                CalendarRepository.CalendarItem receiver = (CalendarRepository.CalendarItem) argument;
                // The membership check relies on List.contains and therefore on equals, so the
                // list must hold ids of the same boxed type as receiver.id.
                return selectedContacts.contains(receiver.id);
            }
            default: {
                Contact client = (Contact) argument;
                // The result is inverted: the contact passes only when the lookup over its groups
                // yields null.
                Object match = AppUtils.firstOrNull(client.getGroups(), new IdFilter(selectedContacts, 1));
                return match == null;
            }
        }
    }
}
