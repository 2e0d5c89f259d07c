/*
 * Handles three actions of the selection panel by mode. Mode 0 fades the options layout out, and
 * mode 1 fades it in when something is selected. Any other mode returns the selected contacts' ids
 * to the caller and finishes the screen.
 */
package app.contacts.invite;

import android.content.Intent;
import android.view.View;

import utils.AppUtils;

import java.util.ArrayList;

import app.sync.ActionFilters;
import app.clientcard.ClientFunctions;
import ru.dalvetix.client.R;

public final class SelectionPanelClickListener implements android.view.View.OnClickListener
{

    public final int mode;
    public final ContactSelectionPanel panel;

    public final void onClick(View v)
    {
        switch(mode)
        {
            case 0: 
                panel.hideOptions();
                break;

            case 1: 
                if(!panel.getSelectedContacts().isEmpty())
                {
                    // Made visible at alpha 0 first so the 200 ms fade to full opacity is seen
                    // from its start.
                    panel.optionsLayout.setVisibility(0);
                    panel.optionsLayout.setAlpha(0.0F);
                    ArrayList contactsFuck = AppUtils.filter(panel.getSelectedContacts(), ActionFilters.CONTACT_VALID_FILTER);
                    // 8 is GONE and 0 is VISIBLE: the invite row shows only when at least one
                    // selected contact passes CONTACT_VALID_FILTER.
                    panel.optionsLayout.findViewById(R.id.invite_selection).setVisibility(contactsFuck.isEmpty() ? 8 : 0);
                    panel.optionsLayout.animate().alpha(1.0F).setDuration(200L).setListener(new ContactInviteAnimatorListener()).start();
                }
                break;

            default: 
                ArrayList contacts = panel.getSelectedContacts();
                Intent intent = new Intent();
                intent.putExtra("ContactGroupSelectionActivity.EXTRA_CUSTOMERS_IDS", new ArrayList(AppUtils.map(contacts, ClientFunctions.CONTACT_ID)));
                // -1 equals Activity.RESULT_OK; only customer ids are sent, with no group ids.
                panel.selection.getActivity().setResult(-1, intent);
                panel.selection.getActivity().finish();
        }
    }

    public SelectionPanelClickListener(ContactSelectionPanel panel, int mode)
    {
        this.mode = mode;
        this.panel = panel;
    }
}
