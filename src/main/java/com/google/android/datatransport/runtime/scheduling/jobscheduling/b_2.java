package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import chat.notify.EventMessage;
import eventbus.EventBus;

/**
 * A step run on the main thread with two values; the kind picks what it does (app code that the
 * shrinker moved into this package).
 */
public final class b_2 implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;

    public b_2(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4:
                // A chat push was handled (conversation id, fetched conversation or null): the
                // chat lists reload.
                EventBus.getDefault().post(new EventMessage());
                break;
            case 8: {
                // A master was published on the details screen (stored copy, then network copy):
                // every section is bound with it and, when signed in, its contact.
                app.booking.MasterLoaderSection section = (app.booking.MasterLoaderSection) first;
                ru.dalvetix.model.Master master = (ru.dalvetix.model.Master) second;
                ru.dalvetix.model.Contact contact = section.activity.isLoggedIn()
                        ? repository.EventRepository.findContactByMasterId(master.id) : null;
                ((ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity) section.activity).onMasterLoaded(master, contact);
                break;
            }
            case 16: {
                // The paid group filter was allowed (client list, chosen group item): the list
                // shows that group's clients, the search text kept, as the fixed filters do.
                app.customers.ui.ContactsFragment fragment = (app.customers.ui.ContactsFragment) first;
                ru.eldenex.screens.contacts.view.GroupsListSelectorView.GroupItem item =
                        (ru.eldenex.screens.contacts.view.GroupsListSelectorView.GroupItem) second;
                app.customers.ui.ContactsFragment.replaceLoader(fragment, new app.contacts2.GroupContactsPresenter(
                        fragment, item.group, new app.customers.ui.ContactsLoadCallback(fragment, 0)));
                fragment.getActionsController().setupButtons(true, fragment.isSelectionMode(), fragment.selectedGroup);
                if (fragment.isSelectionMode()) {
                    fragment.contactsAdapter.selectionEnabled = false;
                }
                fragment.contactsAdapter.selectionMode = fragment.isSelectionMode();
                break;
            }
            case 11:
                // A remote image loaded for an ImageView is shown in it.
                ((android.widget.ImageView) first).setImageBitmap((android.graphics.Bitmap) second);
                break;
            default:
                throw new IllegalStateException("kind " + kind + " is not a step");
        }
    }
}
