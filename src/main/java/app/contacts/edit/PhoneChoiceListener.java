/*
 * Handles a tap in the multiple-number chooser: which indexes the same list that built the dialog
 * items, the chosen number goes into the phone field with a null country code, and the dialog
 * closes.
 */
package app.contacts.edit;

import android.content.DialogInterface;

import java.util.ArrayList;

public final class PhoneChoiceListener implements DialogInterface.OnClickListener {
	
	public final CustomerEditActivity activity;
	public final ArrayList phones;
	
	public PhoneChoiceListener(CustomerEditActivity activity, ArrayList phones) {
		this.activity = activity;
		this.phones = phones;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.phoneField.setPhone((String) phones.get(which), null);
		dialog.cancel();
	}
}
