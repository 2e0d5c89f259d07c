/*
 * Tests, marks and extends one shared list of selected ids. With kind 1, test takes a String and
 * passes when no list entry satisfies its MatchPredicate; any other kind takes a Contact and
 * passes when none of its groups satisfies the IdFilter. call appends ids fetched for a service,
 * so later test and transform calls see them.
 */
package ru.dalvetix.model;

import app.contacts3.ContactItem;
import utils.AppUtils;
import repository.EventRepository;
import app.filter2.IdFilter;
import app.salon.ui.MatchPredicate;

import java.util.Iterator;
import java.util.List;

/**
 * Only test depends on kind; transform and call always use selectedIds the same way.
 */
public final class ContactSelectionHelper implements functions.Action, java.util.function.Predicate, functions.Transformer2 {
    // selects which behaviour of test this instance provides
    public final int kind;
    public final List selectedIds;

    public ContactSelectionHelper(List selectedIds, int kind) {
        this.kind = kind;
        this.selectedIds = selectedIds;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.kind) {
            default:
                return AppUtils.firstOrNull(((Contact) obj).getGroups(), new IdFilter(this.selectedIds, 3)) == null;
            case 1:
                return AppUtils.firstOrNull(this.selectedIds, new MatchPredicate((String) obj, 4)) == null;
        }
    }

    @Override
    public final Object transform(Object obj) {
        Iterable iterable = this.selectedIds;
        Contact contact = (Contact) obj;
        Iterator it = iterable.iterator();
        while (true) {
            if (!it.hasNext()) {
                // Clearing obj when the list runs out makes obj != null below mean a matching id
                // was found; null entries are skipped rather than unboxed.
                obj = null;
                break;
            }
            obj = it.next();
            Integer num = (Integer) obj;
            if (num != null && num.intValue() == contact.id) {
                break;
            }
        }
        return new ContactItem(contact, obj != null);
    }

    @Override
    public final void call(Object obj) {
        List list = this.selectedIds;
        // Ids already in the list are appended again.
        list.addAll(EventRepository.byServiceId(((EventService) obj).service_id));
    }
}
