package ru.dalvetix.screens.smsspam.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IInterface;
import android.telephony.SmsManager;
import android.widget.ListView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import customers.CustomerSelectionListFragment;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.screens.smsspam.contacts.SmsSpamContactsFragment;
import repository.EventRepository;
import selection.ContactsSelectionActivity;
import ru.dalvetix.screens.smsspam.list.time.ThreeDaysFragment2;
import ru.dalvetix.screens.smsspam.list.time.ThreeDaysTimeSelectionActivity;
import sms.settings.SmsSettingsFragmentTest;
import testing.AppTest;
import utils.AppUtils;

public class BravaZaEditActivityTest extends AppTest {
    /** The master (phone login) opens settings' mailings from the main screen and adds a new one. */
    private static BravaZaEditActivity open(String phone) throws Exception {
        // The list screen is opened from the settings fragment, and its "add" action yields the
        // edit screen.
        return BravaZaListActivityTest.add(BravaZaListActivityTest.open(SmsSettingsFragmentTest.settings(phone)));
    }

    /**
     * Persists a contact owned by the current master and returns the given id, so a call can sit
     * directly inside the list of expected ids. A master must already be logged in, which open()
     * does before any call here.
     */
    private static int contact(int id, String name, String phone) {
        Contact contact = new Contact();
        contact.id = id;
        contact.name = name;
        contact.phone = phone;
        contact.owner_id = GlobalData.getInstance().getMaster().id;
        contact.persist();
        return id;
    }

    /** The phone's SMS service, which Robolectric lacks: SmsManager asks it for the SMS subscription. */
    @SuppressWarnings("unchecked")
    private static void deviceSmsService() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
        // The ISms interface is hidden from the SDK, so it is loaded by name and implemented with
        // a dynamic proxy. asBinder returns the binder, any int-returning call returns 1, any
        // boolean-returning call returns false, and every other call returns null.
        Class<?> isms = Class.forName("com.android.internal.telephony.ISms");
        Binder binder = new Binder();
        IInterface service = (IInterface) Proxy.newProxyInstance(isms.getClassLoader(), new Class<?>[] {isms},
                (proxy, method, args) -> method.getName().equals("asBinder") ? binder
                        : method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        // Attaching the proxy under the interface's name makes the binder's local-interface lookup
        // return the proxy itself instead of a remote stub.
        binder.attachInterface(service, isms.getName());
        ShadowServiceManager.addBinderService("isms", (Class<? extends IInterface>) isms, service);
    }

    /** The mailing made on its edit screen, its clients chosen (none is refused): the confirm screen that the edit screen opens. */
    private static BravaZaConfirmActivity confirm(BravaZaEditActivity edit, ArrayList<Integer> ids) throws InterruptedException {
        edit.bodyEdit.setText("Spring sale: -20% on all services");
        edit.findViewById(R.id.action_save).performClick();
        // Saving is asynchronous; an id above zero shows the mailing was stored before the chooser
        // intent is read.
        assertTrue(settle(() -> edit.dispatch.id > 0));
        Intent choose = Shadows.shadowOf(edit).getNextStartedActivity();
        assertEquals(ContactsSelectionActivity.class.getName(), choose.getComponent().getClassName());
        ContactsSelectionActivity chooser = Robolectric.buildActivity(ContactsSelectionActivity.class, choose).setup().get();
        // Accepting with nothing chosen shows the "no contacts selected" toast and keeps the
        // chooser open.
        Shadows.shadowOf(chooser).clickMenuItem(R.id.action_accept);
        assertEquals(chooser.getString(R.string.sms_dispatch_no_contacts_selected), ShadowToast.getTextOfLatestToast());
        assertFalse(chooser.isFinishing());
        ListView clients = (ListView) ((CustomerSelectionListFragment) chooser.contactsFragment).getView();
        // Every row is selected. Since the result is compared with equals on an ArrayList, ids
        // must list the same contacts in the chooser's order.
        for (int i = 0; i < clients.getCount(); i++) {
            Shadows.shadowOf(clients).performItemClick(i);
        }
        Shadows.shadowOf(chooser).clickMenuItem(R.id.action_accept);
        assertTrue(chooser.isFinishing());
        assertEquals(ids, Shadows.shadowOf(chooser).getResultIntent().getIntegerArrayListExtra("ContactsSelectionActivity.EXTRA_CUSTOMERS_IDS"));
        // When the chooser's result is handed back, the edit screen starts the confirm screen, and
        // that intent is read next.
        Shadows.shadowOf(edit).receiveResult(choose, Shadows.shadowOf(chooser).getResultCode(), Shadows.shadowOf(chooser).getResultIntent());
        Intent confirm = Shadows.shadowOf(edit).getNextStartedActivity();
        return Robolectric.buildActivity(BravaZaConfirmActivity.class, confirm).setup().get();
    }

    // Job: send a mailing later: its time is picked among the next days' quarter hours, and nothing is sent now.
    @Test
    public void schedulesMailingForAPickedTime() throws Exception {
        BravaZaEditActivity edit = open("79160000603");
        BravaZaConfirmActivity activity = confirm(edit, new ArrayList<>(Arrays.asList(contact(7603, "Olga", "79161110603"))));
        activity.timeText.performClick();
        ShadowActivity.IntentForResult picking = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        ThreeDaysTimeSelectionActivity picker = Robolectric.buildActivity(ThreeDaysTimeSelectionActivity.class, picking.intent).setup().get();
        settle();
        // instantiateItem returns the fragment for the current page, and
        // executePendingTransactions attaches it so its list exists before layout.
        ThreeDaysFragment2 days = (ThreeDaysFragment2) picker.adapter.instantiateItem(picker.pager, picker.pager.getCurrentItem());
        picker.getSupportFragmentManager().executePendingTransactions();
        days.centerList.measure(0, 0);
        // RecyclerView only has view holders for laid-out rows, so the large height makes row 40
        // available. At quarter hours, 40 × 15 = 600 minutes, which is 10:00, the time asserted
        // below.
        days.centerList.layout(0, 0, 160, 20000);
        days.centerList.findViewHolderForAdapterPosition(40).itemView.performClick();
        // The expected instant is the start of today moved one day forward and set to hour 10.
        Calendar tomorrowAtTen = AppUtils.startOfDay(Calendar.getInstance());
        tomorrowAtTen.add(Calendar.DATE, 1);
        tomorrowAtTen.set(Calendar.HOUR_OF_DAY, 10);
        Date picked = (Date) Shadows.shadowOf(picker).getResultIntent().getSerializableExtra("date_result");
        assertEquals(tomorrowAtTen.getTime(), picked);
        Shadows.shadowOf(activity).receiveResult(picking.intent, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        // The confirm screen shows the picked time in the "dd MMMM в H:mm" pattern with the app's
        // locale.
        assertEquals(new java.text.SimpleDateFormat("dd MMMM в H:mm", androidx.lifecycle.AppLocale.instance.getLocale()).format(picked), activity.timeText.getText().toString());
        activity.sendButton.performClick();
        settle();
        assertEquals(picked, activity.dispatch.dispatchTime);
        // A scheduled mailing stores its dispatch time, and no multipart SMS is recorded.
        assertNull(Shadows.shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
    }

    // Job: make a mailing, choose its clients and send it: each client with a phone gets the SMS.
    @Test
    public void sendsMailingBySms() throws Exception {
        deviceSmsService();
        BravaZaEditActivity edit = open("79160000601");
        // The second contact has no phone, so both contacts are listed (count 2), but the last SMS
        // sent goes to Olga's number.
        ArrayList<Integer> ids = new ArrayList<>(Arrays.asList(contact(7601, "Olga", "79161110601"), contact(7602, "No phone", null)));
        BravaZaConfirmActivity activity = confirm(edit, ids);
        assertEquals(2, activity.listView.getAdapter().getCount());
        activity.sendButton.performClick();
        settle();
        ShadowSmsManager sms = Shadows.shadowOf(SmsManager.getDefault());
        ShadowSmsManager.TextMultipartParams sent = sms.getLastSentMultipartTextMessageParams();
        assertEquals("79161110601", sent.getDestinationAddress());
        // A long body may be split into parts, so the parts are joined before comparing with the
        // text.
        assertEquals("Spring sale: -20% on all services", String.join("", sent.getParts()));
        // Clearing the recorded send means a later getLastSentMultipartTextMessageParams starts
        // from null again.
        sms.clearLastSentMultipartTextMessageParams();
    }

    // Job: a mailing to a group: a tap on the group on the chooser's groups tab takes its clients to the confirm screen.
    @Test
    public void mailingToAGroupGoesToItsClients() throws Exception {
        BravaZaEditActivity edit = open("79160000604");
        CustomerGroup regulars = new CustomerGroup(7604, "Regulars");
        regulars.save();
        Contact olga = EventRepository.findContact(contact(7604, "Olga", "79161110604"));
        // Only Olga joins the group while Pavel stays outside it, so a confirm list of one row
        // proves the group's members were used.
        olga.contact_groups = new ArrayList<>(Arrays.asList(regulars));
        olga.persist();
        contact(7605, "Pavel", "79161110605");
        edit.bodyEdit.setText("Spring sale: -20% on all services");
        edit.findViewById(R.id.action_save).performClick();
        assertTrue(settle(() -> edit.dispatch.id > 0));
        Intent choose = Shadows.shadowOf(edit).getNextStartedActivity();
        ContactsSelectionActivity chooser = Robolectric.buildActivity(ContactsSelectionActivity.class, choose).setup().get();
        // The segment control's second child switches to the groups tab, and pending transactions
        // are run so the groups fragment is in place before the cast.
        chooser.segmentControl.getChildAt(1).performClick();
        chooser.getSupportFragmentManager().executePendingTransactions();
        // A tap on a group finishes the chooser at once, with no accept action.
        Shadows.shadowOf(((SmsSpamContactsFragment) chooser.contactsFragment).listView).performItemClick(0);
        assertTrue(chooser.isFinishing());
        Shadows.shadowOf(edit).receiveResult(choose, Shadows.shadowOf(chooser).getResultCode(), Shadows.shadowOf(chooser).getResultIntent());
        BravaZaConfirmActivity confirm = Robolectric.buildActivity(BravaZaConfirmActivity.class,
                Shadows.shadowOf(edit).getNextStartedActivity()).setup().get();
        assertEquals(1, confirm.listView.getAdapter().getCount());
        assertEquals("Olga", ((Contact) confirm.listView.getAdapter().getItem(0)).name);
    }

    // Job: a mailing without text is refused.
    @Test
    public void emptyTextIsRefused() throws Exception {
        BravaZaEditActivity edit = open("79160000602");
        settle();
        // Activities started while opening the screens are cleared, so the null check below sees
        // only what the save tap starts.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        edit.findViewById(R.id.action_save).performClick();
        settle();
        // The empty body is refused with an error on the text field, and no chooser is started.
        assertEquals(edit.getString(R.string.sms_dispatch_body_empty), edit.bodyEdit.getError().toString());
        assertNull(Shadows.shadowOf(edit).getNextStartedActivity());
        assertFalse(edit.isFinishing());
    }
}
