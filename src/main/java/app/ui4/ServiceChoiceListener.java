/*
 * Puts the phone number picked from a dialog list into the fragment's phone field, then closes the
 * dialog.
 */
package app.ui4;

import android.content.DialogInterface;

import java.util.ArrayList;

import utils.AppUtils;

public final class ServiceChoiceListener implements DialogInterface.OnClickListener {
        public final AddMasterFragment fragment;

        public final ArrayList items;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The formatted number replaces the raw entry at the clicked index, so the list holds
            // what the field shows.
            items.set(which, AppUtils.formatPhone((String) items.get(which)));
            fragment.phoneView.setPhone((String) items.get(which), null);
            dialog.cancel();
        }

        public ServiceChoiceListener(AddMasterFragment fragment, ArrayList items) {
            super();
            this.fragment = fragment;
            this.items = items;
        }

    }
