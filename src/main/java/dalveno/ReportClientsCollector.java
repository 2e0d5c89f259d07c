/*
 * Acts as a task, a predicate and an action around one list given at construction. run fills the
 * list with the main master's contacts that pass CLIENT_FILTER. apply tests a CustomerGroup
 * against the list, and call appends cache entries, so apply sees whatever run or call added
 * before it.
 */
package dalveno;

import utils.AppUtils;

import java.util.ArrayList;

import app.booking.ActionDispatcher;
import app.cache.CacheEntry;
import app.contacts.invite.ContactFunctions;
import app.function.Predicate;

import actions.Action;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.customergroups.CustomerGroup;

import repository.EventRepository;

public final class ReportClientsCollector implements Predicate, Action, AppUtils.Task {
    public final ArrayList items;

    public ReportClientsCollector(ArrayList items) {
        this.items = items;
    }

    @Override
    public void run() {
        items.addAll(AppUtils.filter(EventRepository.getContacts(GlobalData.getInstance().getMainMaster()), ContactFunctions.CLIENT_FILTER));
    }

    @Override
    public boolean apply(Object obj1) {
        final ArrayList current = this.items;
        final CustomerGroup group = (CustomerGroup) obj1;
        // True when AppUtils.find returns any element for the group's ActionDispatcher; a null
        // result means no match.
        return AppUtils.find(current, new ActionDispatcher(group, 7)) != null;
    }

    @Override
    public void call(Object obj) {
        final ArrayList cache = this.items;
        final CacheEntry item = (CacheEntry) obj;
        // Only entries whose expiresAt is already in the past are added; an entry expiring at this
        // exact millisecond is skipped.
        if (System.currentTimeMillis() > item.expiresAt) {
            cache.add(item);
        }
    }
}
