/*
 * Reads the device's phone contacts, groups them by display name, drops those rejected by a
 * predicate built from the current user's masters and then by an email predicate, and passes the
 * rest to whoever issued the request. The request carries a kind code and a target: kind 25
 * delivers to an import screen, any other kind to a contacts fragment's import task, which shows a
 * choice dialog instead when nothing is left. showNoContactsDialog builds that three-button dialog
 * and evens out its button widths once shown.
 */
package app.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.MultiPurposeListener;

import utils.AppUtils;

import app.customerhome.ContactsImportScreen;
import app.menu.ContactsFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import app.handlers2.ActionDispatcher;
import app.handlers2.ContactPredicates;
import app.ui5.ContactFilterPredicate;

import app.matching.ContactMatcher;
import repository.EventRepository;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;

public final class ContactsLoader {

    public Context context;

    public ContactsLoader(Context context) {
        this.context = context;
    }

    public interface ContactsLoadRequest {
    }

    /**
     * Runs synchronously on the caller's thread, reading the whole cursor before dispatching.
     */
    public final void loadContacts(ContactsLoadRequest request) {
        ArrayList<Contact> deviceContacts = new ArrayList<>();
        List<Contact> salonMasters = EventRepository.getMasters(GlobalData.getInstance().getCurrentUser());

        ContentResolver cr = context.getContentResolver();
        Cursor contactsCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null,
                null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        // A null cursor ends the load without reaching the request's target, so the caller gets
        // neither contacts nor a dialog.
        if (contactsCursor == null) {
            return;
        }

        // One contact per display name, collecting all of its phone numbers
        TreeMap<String, Contact> contactsMap = new TreeMap<String, Contact>();
        // moveToFirst on an empty cursor leaves no valid row, so the count check guards the
        // do-while from reading one.
        contactsCursor.moveToFirst();
        if (contactsCursor.getCount() > 0) {
            do {
                String name = contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phone = contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Null names and numbers become empty strings, so all nameless rows merge into a
                // single contact keyed by the empty string.
                if (name == null) {
                    name = "";
                }
                if (phone == null) {
                    phone = "";
                }
                // Rows sharing a name merge: Ann with 111, then Ann with 222, give one Contact
                // with phones [111, 222] and phone 111.
                if (contactsMap.containsKey(name)) {
                    contactsMap.get(name).getPhones().add(phone);
                } else {
                    Contact curContact = new Contact(name);
                    ArrayList<String> phones = new ArrayList<String>();
                    phones.add(phone);
                    curContact.setPhones(phones);
                    if (!phones.isEmpty()) {
                        curContact.phone = phones.get(0);
                    }
                    // deviceContacts keeps first-seen order, which follows the query's
                    // DISPLAY_NAME sort; the TreeMap serves only the name lookup.
                    deviceContacts.add(curContact);
                    contactsMap.put(name, curContact);
                }
            } while (contactsCursor.moveToNext());
        }
        contactsCursor.close();

        // Derives a string list from the masters through the AppUtils helpers; the first filter
        // receives it together with the argument 1.
        ArrayList<String> existingMasterPhones = AppUtils.convertAll(AppUtils.mapInto(salonMasters, ActionDispatcher.CONTACT_FLAG_RESET, new ArrayList()), ContactMatcher.INSTANCE);

        deviceContacts = AppUtils.filter(deviceContacts, new ContactFilterPredicate(existingMasterPhones, 1));
        deviceContacts = AppUtils.filter(deviceContacts, ContactPredicates.EMAIL_FILTER);

        // The request must be a MultiPurposeListener. Code 25 routes to ContactsImportScreen, any other code to
        // ContactsFragment.ImportTask. If b has the wrong type, the cast throws.
        MultiPurposeListener handler = (MultiPurposeListener) request;
        switch (handler.kind) {
            case 25: {
                ContactsImportScreen importScreen = (ContactsImportScreen) handler.target;
                importScreen.importContacts(deviceContacts, new ArrayList<Contact>());
                break;
            }
            default: {
                ContactsFragment.ImportTask task = (ContactsFragment.ImportTask) handler.target;
                // An empty result opens the no-contacts dialog on the fragment's activity, both
                // runners built around the same task and code 20; otherwise the contacts go to the
                // fragment with an empty second list.
                if (deviceContacts.isEmpty()) {
                    ContactsLoader.showNoContactsDialog(task.fragment.getActivity(), new androidx.activity.ActivityTaskRunner(task, 20), new androidx.activity.DeferredTaskRunner(task, 20));
                } else {
                    task.fragment.importContacts(deviceContacts, new ArrayList<Contact>());
                }
            }
        }
    }

    /**
     * Positive runs inviteAction and negative only closes. Neutral runs marketplaceAction.
     */
    public static void showNoContactsDialog(Context context, Runnable inviteAction, Runnable marketplaceAction) {
        // Close uses DISMISS_BUTTON, whose click does nothing itself, since AlertDialog dismisses
        // on any button press. The runnables are wrapped with modes 0 and 1, so only the neutral
        // one takes RunnableClickListener's default branch.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.contacts_add_master)
                .setMessage(R.string.contacts_add_none_found)
                .setPositiveButton(R.string.contacts_add_invite, new RunnableClickListener(inviteAction, 0))
                .setNegativeButton(R.string.close, DialogButtonListener.DISMISS_BUTTON)
                .setNeutralButton(R.string.contacts_add_from_marketplace, new RunnableClickListener(marketplaceAction, 1))
                .create();

        // Stretch the three buttons to equal widths
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface shownDialog) {
                // getButton yields the buttons only after the dialog is shown, hence onShow; -1,
                // -2 and -3 are the positive, negative and neutral ids.
                ArrayList<Button> buttons = new ArrayList<Button>();
                buttons.add(dialog.getButton(-1));
                buttons.add(dialog.getButton(-2));
                buttons.add(dialog.getButton(-3));
                for (Iterator<Button> iterator = buttons.iterator(); iterator.hasNext(); ) {
                    Button button = iterator.next();
                    LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearLayout.weight = 1.0f;
                    linearLayout.gravity = Gravity.CENTER;
                    button.setLayoutParams(linearLayout);
                }
            }
        });
        dialog.show();
    }

}
