/*
 * Handles a tap in a phone-choice dialog by writing the chosen entry into the owner fragment's
 * phone field, then cancels the dialog.
 */
package app.ui4;

import android.content.DialogInterface;

import java.util.ArrayList;

public final class ChoiceClickListener implements DialogInterface.OnClickListener {

    public final CreateClientFragment owner;
    public final ArrayList<String> items;

    public ChoiceClickListener(CreateClientFragment createClientFragment, ArrayList<String> phones) {
        owner = createClientFragment;
        items = phones;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row's index into items, so items must keep the dialog's row order.
        owner.phoneField.setPhone(items.get(which), null);
        dialog.cancel();
    }
}
