/*
 * Runs one of several deferred actions chosen by an integer type, casting up to three captured
 * Object arguments back to the types each branch expects. Callers build it with the generic
 * constructor, or with the contact-list constructor that fixes the type at 3. Type 2 queues and
 * starts an SMS send for a BravaZa, and type 3 rebinds a ContactListFragment to a new contact
 * list. Types 0 and 1 do nothing, and every other value opens a WhatsApp reminder from a
 * ReminderListFragment. All fields are final and set once in a constructor, so run() reads the
 * same arguments each time it is called.
 */
package com.google.firebase.crashlytics.internal.common;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.reminder.AppComponents;
import app.reminder.ReminderReceiver;

import com.activeandroid.query.Select;
import com.google.android.gms.tasks.TaskCompletionSource;

import utils.AppUtils;

import app.ui.ReminderListFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import app.screens.InviteSender;


import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.ReminderNotification;
import ru.dalvetix.model.bravaza.BravaZa;
import ru.dalvetix.model.bravaza.BravaZaInProgress;
import ru.dalvetix.sync.offline.sync.contacts.ContactsHolder;

import app.ui4.ContactListFragment;
import app.ui4.RefreshRunnable;

import app.salon.ui.ContactAdapter;

import app.sms.BravaZaHolder;
import app.sms.SmsTemplateFormatter;

import app.clientcard.ClientFunctions;

import dispatch.SmsDispatchManager;

public final class DispatchArgsRunnable implements Runnable {
    /**
     * Branch selector read by run(). Only 2 and 3 have their own actions; 0 and 1 do nothing, and
     * any other value, negative ones included, runs the reminder branch.
     */
    public final int type;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    /**
     * The caller must put into arg1..arg3 exactly the types the chosen branch casts to, or run()
     * throws ClassCastException.
     */
    public DispatchArgsRunnable(Object arg1, Object arg2, Object arg3, int type) {
        this.type = type;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    /**
     * Fixes type 3 and stores the filter in arg2 and the contact list in arg3, the reverse of the
     * parameter order, because case 3 reads arg2 as the String filter and arg3 as the List.
     */
    public DispatchArgsRunnable(ContactListFragment fragment, List contacts, String filter) {
        this.type = 3;
        this.arg1 = fragment;
        this.arg3 = contacts;
        this.arg2 = filter;
    }

    @Override
    public final void run() {
        // type selects which deferred action runs with the captured arguments
        switch (this.type) {
            case 0:
            case 1:
                // Crashlytics' and Firebase messaging's own internals: dropped.
                break;
            case 2:
                BravaZa bravaZa = (BravaZa) this.arg1;
                ArrayList contacts = (ArrayList) this.arg2;
                Date date = (Date) this.arg3;
                SmsDispatchManager manager = SmsDispatchManager.INSTANCE;
                // A missing singleton fails here with NullPointerException, before any query runs
                // or any row is written.
                Objects.requireNonNull(manager);
                // A new run is created only when the query finds no BravaZaInProgress for this
                // BravaZa id with State 1 or 0. When such a row exists, the case ends with nothing
                // saved or sent.
                if (((BravaZaInProgress) new Select().from(BravaZaInProgress.class).where("(State=? OR State=?) AND BravaZa=?", 1, 0, Integer.valueOf(bravaZa.id)).executeSingle()) == null) {
                    BravaZaInProgress bravaZaInProgress = new BravaZaInProgress();
                    bravaZaInProgress.bravaZaId = bravaZa.id;
                    // Only the contact ids are stored, mapped from the contacts through
                    // ClientFunctions.CONTACT_ID.
                    bravaZaInProgress.contactIdsToSend.addAll(AppUtils.mapList(contacts, ClientFunctions.CONTACT_ID));
                    bravaZaInProgress.startTime = date;
                    // The row is saved before it is wrapped and posted, and before startSending is
                    // called, so it is already stored when those run.
                    bravaZaInProgress.save();
                    o4.c.b().f(new BravaZaHolder(bravaZaInProgress));
                    manager.startSending();
                    break;
                }
                break;
            case 3:
                ContactListFragment contactListFragment = (ContactListFragment) this.arg1;
                String filter = (String) this.arg2;
                List list = (List) this.arg3;
                int modeNone = ContactListFragment.MODE_NONE;
                // A fragment with no activity returns before any view or adapter is touched, and
                // needsReload keeps its old value.
                if (contactListFragment.getActivity() == null) {
                    return;
                }
                new ContactsHolder(contactListFragment, list, new RefreshRunnable(contactListFragment));
                contactListFragment.needsReload = false;
                ArrayAdapter currentAdapter = contactListFragment.adapter;
                // Items are compared only when the counts match. For example, an adapter of 3
                // items and a list of 4 skip the loop and go straight to the rebuild.
                if (currentAdapter != null && currentAdapter.getCount() == list.size()) {
                    // reuse the adapter when the list is unchanged
                    int sameCount = 0;
                    // The loop stops at the first item that differs. With 3 items where the second
                    // differs, sameCount ends at 1, so 1 != 3 and the adapter is rebuilt. Two empty lists
                    // give 0 == 0 and are only refreshed.
                    for (int i = 0; i < contactListFragment.adapter.getCount() && contactListFragment.adapter.getItem(i).equals(list.get(i)); i++) {
                        sameCount++;
                    }
                    if (sameCount == contactListFragment.adapter.getCount()) {
                        contactListFragment.adapter.notifyDataSetChanged();
                        return;
                    }
                }
                // View changes happen only while the fragment has a view. The adapter below is
                // rebuilt either way.
                if (contactListFragment.getView() != null) {
                    // The injected invite layout is removed when there are contacts to show or a
                    // filter is set.
                    if (!list.isEmpty() || !TextUtils.isEmpty(filter)) {
                        ViewGroup viewGroup = (ViewGroup) contactListFragment.getView().findViewById(R.id.bottomLayout);
                        if (viewGroup != null) {
                            View injectedLayout = viewGroup.findViewById(R.id.invite_injected_layout);
                            if (injectedLayout != null) {
                                viewGroup.removeView(injectedLayout);
                            }
                        }
                    }
                    // An empty list shows the fragment's empty view. The invite layout is added as
                    // well only when the filter is null or empty, so an empty filtered result
                    // shows just the empty view.
                    if (list.isEmpty()) {
                        contactListFragment.listView.setEmptyView(contactListFragment.emptyView);
                        if (TextUtils.isEmpty(filter)) {
                            InviteSender inviteSender = contactListFragment.contactsController;
                            ViewGroup bottomLayout = (ViewGroup) contactListFragment.getView().findViewById(R.id.bottomLayout);
                            // Inflated without attaching, then added at index 0, so it becomes the
                            // first child of the bottom layout.
                            View inviteView = LayoutInflater.from(inviteSender.activity).inflate(R.layout.layout_invite_clients, (ViewGroup) bottomLayout, false);
                            View sendApplicationView = inviteView.findViewById(R.id.profile_send_application);
                            View vkView = inviteView.findViewById(R.id.profile_vk);
                            ((TextView) inviteView.findViewById(R.id.add_comment)).setText(R.string.customers_add_comment);
                            vkView.setVisibility(8);
                            // The vk view and the send-application view share the InviteSender's
                            // click listener.
                            vkView.setOnClickListener(inviteSender.clickListener);
                            sendApplicationView.setOnClickListener(inviteSender.clickListener);
                            bottomLayout.addView(inviteView, 0);
                        }
                    }
                }
                // Reached when there was no adapter, the sizes differed or some item differed. A
                // new ContactAdapter replaces the old one, and onLoadComplete runs only after it
                // is set on the list.
                contactListFragment.adapter = new ContactAdapter(contactListFragment.getActivity(), list, contactListFragment.mode);
                contactListFragment.listView.setAdapter(contactListFragment.adapter);
                contactListFragment.onLoadComplete();
                break;
            default:
                ReminderListFragment reminderListFragment = (ReminderListFragment) this.arg1;
                ReminderNotification reminderNotification = (ReminderNotification) this.arg2;
                Event event = (Event) this.arg3;
                // Throws NullPointerException when no fragment was captured.
                Objects.requireNonNull(reminderListFragment);
                try {
                    // The selection is stored before formatting and cleared again when
                    // formatting throws.
                    reminderListFragment.selectedNotification = reminderNotification;
                    String message = AppComponents.formatReminder(reminderListFragment.getContext(), reminderNotification);
                    int defaultClient = ReminderReceiver.DEFAULT_VALUE;
                    // Starts the chat for the event contact's phone with the formatted text.
                    // Request code 9493 is what the fragment's onActivityResult receives back.
                    reminderListFragment.startActivityForResult(ReminderReceiver.createWhatsAppIntent(event.contact.phone, message), 9493);
                    return;
                } catch (SmsTemplateFormatter.TemplateException exception) {
                    exception.printStackTrace();
                    reminderListFragment.selectedNotification = null;
                    AppUtils.showToast(reminderListFragment.getContext(), exception.message);
                    return;
                }
        }
    }
}
