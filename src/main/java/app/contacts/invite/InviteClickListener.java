/*
 * Starts an SMS invite for the selected contacts. On click it hides the options, turns off the
 * adapter's selection mode, and collects the phones of selected contacts that pass
 * CONTACT_REACHABLE. It then shows progress and requests the invite text, leaving
 * InviteSmsCallback to hide the progress and open the SMS app.
 */
package app.contacts.invite;

import android.view.View;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import app.api.callbacks.CustomerApi;
import app.clientcard.ClientFunctions;
import app.contacts3.ContactsAdapter;
import app.customers.ui.ContactsFragment;

public final class InviteClickListener implements android.view.View.OnClickListener
{

    public final void onClick(View v)
    {
        panel.hideOptions();
        adapter.selectionMode = false;
        ArrayList phones = AppUtils.map(AppUtils.filter(panel.getSelectedContacts(), ClientFunctions.CONTACT_REACHABLE), ContactFunctions.PHONE_GETTER);
        HashMap<String, String> params = new HashMap<String, String>();
        AppUtils.showProgress(false);
        // The request is sent with an empty parameter map; the phones travel to the callback
        // instead.
        CustomerApi.getInstance().getCustomerInviteText(params, new InviteSmsCallback(phones, selectionModel));
    }

    public InviteClickListener(ContactSelectionPanel panel, ContactsAdapter adapter, ContactsFragment selectionModel)
    {
        this.panel = panel;
        this.adapter = adapter;
        this.selectionModel = selectionModel;
    }

    public final ContactSelectionPanel panel;
    public final ContactsAdapter adapter;
    public final ContactsFragment selectionModel;
}
