/*
 * Handles two buttons of the selection panel by mode. Mode 0 leaves selection mode, first clearing
 * every item's selected flag when selection mode is on. Any other mode ends the screen with
 * RESULT_OK and a result that carries a group id derived from the current filter plus the ids of
 * all contacts in the adapter.
 */
package app.contacts.invite;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import utils.AppUtils;

import java.util.ArrayList;

import app.contacts3.ContactItem;
import app.clientcard.ClientFunctions;

public final class ExportSelectionClickListener implements android.view.View.OnClickListener
{
    public final int mode;


    @Override
    public final void onClick(View v)
    {
        switch(mode)
        {
            case 0x0: 
                if(panel.selection.isSelectionMode())
                {
                    // Flags are cleared before the notify call so the redrawn rows appear
                    // unselected.
                    for(int j = 0; j < panel.adapter.contacts.size(); j++)
                        panel.adapter.contacts.get(j).selected = false;

                    // A single range notification covers all rows instead of one per item.
                    panel.adapter.notifyItemRangeChanged(0, panel.adapter.contacts.size());
                }
                // Runs even when selection mode was not on.
                panel.adapter.exitSelection();
                break;

            default:
                Intent intent = new Intent();
                ArrayList groupIds = new ArrayList();
                // The filter index maps as 0 to -4, 1 to -1, 2 to -2, 3 to -3, and 4 or more to the
                // selected group's id. A negative filter adds nothing, so the group list stays
                // empty.
                int filterIndex = panel.selection.selectedFilterIndex;
                Integer groupId = null;
                switch (filterIndex) {
                    default:
                        // values from 4 up stand for the selected group
                        if (filterIndex >= 4)
                            groupId = panel.selection.selectedGroup.id;
                        break;
                    case 0:
                        groupId = -4;
                        break;
                    case 1:
                        groupId = -1;
                        break;
                    case 2:
                        groupId = -2;
                        break;
                    case 3:
                        // No break is needed because this is the last case.
                        groupId = -3;
                }
                if (groupId != null)
                    groupIds.add(groupId);
                int j = 0;
                ArrayList contacts = new ArrayList();
                // Every row is included, whether it is selected or not.
                while(j < panel.adapter.contacts.size())
                {
                    contacts.add(panel.adapter.contacts.get(j).contact);
                    j++;
                }
                intent.putExtra("ContactGroupSelectionActivity.EXTRA_GROUPS_IDS", groupIds);
                // The customer-ids key is shared with SelectionPanelClickListener's result, which
                // sends only the selected ids and no group list.
                intent.putExtra("ContactGroupSelectionActivity.EXTRA_CUSTOMERS_IDS",
                        AppUtils.map(contacts, ClientFunctions.CONTACT_ID));
                panel.selection.getActivity().setResult(Activity.RESULT_OK, intent);
                panel.selection.getActivity().finish();
                break;
        }
    }

    public ExportSelectionClickListener(ContactSelectionPanel panel, int mode)
    {
        this.mode = mode;
        this.panel = panel;
    }

    public final ContactSelectionPanel panel;
}
