/*
 * Dialog list handler that copies the chosen string from items into the customer phone input with
 * a null country code, then cancels the dialog.
 */
package app.ui4;

import android.content.DialogInterface;

import java.util.ArrayList;

public final class ItemClickListener implements DialogInterface.OnClickListener {
    public final CustomerEditFragment owner;
    public final ArrayList items;

    public ItemClickListener(CustomerEditFragment owner, ArrayList items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
	public void onClick(DialogInterface dialogInterface, int i) {
        owner.phoneInput.setPhone((String) items.get(i), null);
        dialogInterface.cancel();
    }
}
