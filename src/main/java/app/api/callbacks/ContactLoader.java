/*
 * Bundles three untyped values that each interface method casts in its own way. As a task, run
 * reads them as a fragment, a search text and a Handler, loads contacts from EventRepository and
 * posts them back through the handler. As a predicate, apply reads them as an id getter, an entity
 * and a class, and matches change records against that entity.
 */
package app.api.callbacks;

import android.app.Activity;
import android.os.Handler;

import com.google.firebase.crashlytics.internal.common.DispatchArgsRunnable;

import functions.Action;
import app.changes.EntityChangeStore;
import app.function.Predicate;
import strings.StringUtils;
import repository.EventRepository;
import app.ui4.ContactListFragment;
import utils.AppUtils;

import ru.dalvetix.model.EntityChanges;

public final class ContactLoader implements Action, AppUtils.Task, Predicate {
    /**
     * Holds a Handler for run and a Class for apply, so the right cast depends on which method is
     * called.
     */
    public final Object handler;
    public final Object query;
    public final Object source;

    public ContactLoader(Object source, Object query, Object handler) {
        this.source = source;
        this.query = query;
        this.handler = handler;
    }

    @Override
    public final void call(Object obj) {
        StringUtils.check(this.source);
        Activity activity = (Activity) obj;
        throw null;
    }

    // Loads all or matching contacts and hands them to the fragment on the handler's thread.
    @Override
    public final void run() {
        final ContactListFragment fragment = (ContactListFragment) this.source;
        final String query = (String) this.query;
        final Handler handler = (Handler) this.handler;
        int type = ContactListFragment.MODE_NONE;
        fragment.getClass();
        // When AppUtils.isEmptyText reports the query empty, every contact of the fragment's user
        // is loaded; otherwise the trimmed text is searched, so "  ann " searches "ann".
        handler.post(new DispatchArgsRunnable(fragment, AppUtils.isEmptyText(query) ? EventRepository.getContactsForUser(fragment.getUser()) : EventRepository.searchContacts(fragment.getUser(), query.trim()), query));
    }

    // Matches a change record of the same entity id and class.
    @Override
    public final boolean apply(Object obj) {
        boolean matched = true;
        EntityChanges it = (EntityChanges) obj;
        EntityChangeStore.IdGetter idGetter = (EntityChangeStore.IdGetter) this.source;
        Object entity = this.query;
        Class cls = (Class) this.handler;
        // Both the ids and the record's runtime class name must be equal; either mismatch returns
        // false.
        if (it.entityId != idGetter.getId(entity)) {
            matched = false;
        } else {
            it.getClass();
            if (!it.getClass().getName().equals(cls.getName())) {
                matched = false;
            }
        }
        return matched;
    }
}
