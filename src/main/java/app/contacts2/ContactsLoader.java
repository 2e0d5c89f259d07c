/*
 * Task for AppUtils.runInBackground on behalf of GroupContactsPresenter. It rebuilds the
 * presenter's contact list from the current user's stored contacts, keeping only members of the
 * presenter's group. It then creates or refreshes the presenter's ContactsHolder with that list.
 * It writes the presenter's fields directly, so group must be set and contacts must be non-null
 * before it runs.
 */
package app.contacts2;

import java.util.ArrayList;

import utils.AppUtils;

import app.function.Predicate;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.sync.offline.sync.contacts.ContactsHolder;
import ru.dalvetix.sync.offline.sync.holder.EntityHolder;

import repository.EventRepository;

public final class ContactsLoader implements AppUtils.Task, Predicate {
    public final GroupContactsPresenter presenter;

    @Override
    public final void run() {

        GroupContactsPresenter groupContactsPresenter = this.presenter;
        // Clearing first means an exception further down leaves the presenter with an empty list
        // rather than stale entries.
        groupContactsPresenter.contacts.clear();

        Iterable iterable = EventRepository.asIterable(EventRepository.getContacts(GlobalData.getInstance().getCurrentUser()));
        ArrayList matching = new ArrayList<>();
        if (iterable != null) {
            for (Object item : iterable) {
                if (((Contact) item).isInGroup(groupContactsPresenter.group.id)) {
                    matching.add(item);
                }
            }
        }
        groupContactsPresenter.contacts.addAll(matching);

        EntityHolder holder = groupContactsPresenter.contactsHolder;
        // The first run creates the holder and passes it PresenterTask act 1, which reapplies the
        // current query. Later runs reuse that holder and only swap its items, so each presenter
        // keeps a single holder.
        if (holder == null) {
            groupContactsPresenter.contactsHolder = new ContactsHolder(
                    groupContactsPresenter.lifecycleOwner,
                    groupContactsPresenter.contacts,
                    new PresenterTask(groupContactsPresenter, 1)
            );
        } else {
            holder.items.clear();
            groupContactsPresenter.contactsHolder.items.addAll(groupContactsPresenter.contacts);
        }

    }

    public ContactsLoader(GroupContactsPresenter groupContactsPresenter) {
        this.presenter = groupContactsPresenter;
    }


    @Override
    public final boolean apply(Object obj) {

        GroupContactsPresenter groupContactsPresenter = this.presenter;
        return ((Contact) obj).isInGroup(groupContactsPresenter.group.id);

    }
}
