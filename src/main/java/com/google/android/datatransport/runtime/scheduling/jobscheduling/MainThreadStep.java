package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import chat.notify.EventMessage;
import eventbus.EventBus;

/**
 * A step run on the main thread with two values; the kind picks what it does (app code that the
 * shrinker moved into this package).
 */
public final class MainThreadStep implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;

    public MainThreadStep(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3: {
                // The SMS module download failed (downloader, error): the open install screen
                // goes back to its start state, so the download can be started again.
                app.sms.SmsModuleManager module = ((app.sms.SmsModuleDownloader) first).module;
                module.downloading = false;
                if (module.listener != null) {
                    ru.dalvetix.screens.settings.SmsModuleInstallActivity activity =
                            ((ru.dalvetix.screens.settings.SmsModuleInstallActivity.DownloadListener) module.listener).outer;
                    activity.updateViews();
                    activity.startButton.setVisibility(android.view.View.VISIBLE);
                }
                break;
            }
            case 6:
                // "Actual session" of a moved session: the session it was moved to is shown.
                ((ru.dalvetix.screens.SessionActivity) ((app.ui4.ViewSessionFragment) first).getActivity())
                        .showViewSession(((ru.dalvetix.model.Event) second).id);
                break;
            case 7:
                // A pending contacts-permission step (second) runs on the contacts screen.
                ((app.customerhome.ContactsImportScreen.ContactsPermissionHolder) second).callback
                        .call((app.menu.ContactsFragment) first);
                break;
            case 9:
                // A search field of the metro screen took focus (screen, field): the keyboard
                // opens for it.
                ((android.view.inputmethod.InputMethodManager) ((android.content.Context) first).getSystemService("input_method"))
                        .showSoftInput(((android.view.View) second).findFocus(), 0);
                break;
            case 10: {
                // The warning about a short reject comment was confirmed (fragment, keyboard
                // service): the comment field takes focus and the keyboard opens for it.
                android.widget.EditText input = ((app.reject.RejectCommentFragment) first).commentInput;
                input.requestFocus();
                ((android.view.inputmethod.InputMethodManager) second).showSoftInput(input, 0);
                break;
            }
            case 18:
                // The contacts collected in the background reach the presenter's callback.
                ((retrofit.Callback) first).success(second, null);
                break;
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
