/*
 * Acts as a predicate whose check is chosen by kind, and as an action that gathers discounts into
 * a shared list. The items list is the one state every mode reads: call appends to it, while apply
 * searches it or hands it to a nested filter. Kind 2 builds a kind 3 instance over the same list
 * to test each phone.
 */
package app.api.callbacks;

import java.util.ArrayList;
import java.util.List;

import functions.Action;
import app.common.ActivityResultAction;
import app.function.Predicate;
import app.filter2.IdFilter;
import utils.AppUtils;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.ContactService;
import ru.dalvetix.model.DateEvent;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.Master;

public final class ContactServiceFilter implements Predicate, Action {
    public final int kind;
    public final List items;

    public ContactServiceFilter(List list, int kind) {
        this.kind = kind;
        this.items = list;
    }

    // Collects the active discounts of a contact service.
    @Override
    public final void call(Object contactService) {
        // A missing discount list adds nothing rather than failing.
        ArrayList<Discount> discounts = ((ContactService) contactService).active_discounts;
        if (discounts == null) {
            discounts = new ArrayList<>();
        }
        this.items.addAll(discounts);
    }

    // The kind selects which check this instance performs.
    @Override
    public final boolean apply(Object obj) {
        int kind = this.kind;
        boolean matched = false;
        switch (kind) {
            case 0:
                if (AppUtils.findFirst(this.items, new ActivityResultAction((DateEvent) obj, 10)) != null) {
                    matched = true;
                }
                return matched;
            case 1:
            // Kind 1 and any unlisted kind share this branch.
            default:
                if (AppUtils.findFirst(this.items, new ContactFilter((Contact) obj, 4)) != null) {
                    matched = true;
                }
                return matched;
            case 2:
                // True only when no phone of the contact passes the kind 3 check below.
                if (AppUtils.findFirst(((Contact) obj).getPhones(), new ContactServiceFilter(this.items, 3)) == null) {
                    matched = true;
                }
                return matched;
            case 3:
                String phone = (String) obj;
                // Strips every plus sign before the lookup, so "+123" matches an item "123" but
                // not an item "+123".
                return this.items.contains(phone.replace("+", ""));
            case 4:
                if (AppUtils.findFirst(((Master) obj).getLinks(), new IdFilter(this.items, 2)) != null) {
                    matched = true;
                }
                return matched;
            case 5:
                if (AppUtils.findFirst(this.items, new ContactFilter((Contact) obj, 3)) != null) {
                    matched = true;
                }
                return matched;
        }
    }
}
