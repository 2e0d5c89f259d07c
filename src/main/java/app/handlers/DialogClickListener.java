/*
 * Handles the confirm click of a single-choice phone dialog: it copies the chosen phone into the
 * contact item, then asks the picker's adapter to redraw that row.
 */
package app.handlers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import app.contacts3.ContactItem;

public final class DialogClickListener implements DialogInterface.OnClickListener {
	public final ContactPickerActivity.ItemHolder adapterHolder;
	public final ContactItem contactHolder;
	public final String[] phones;

	public DialogClickListener(ContactPickerActivity.ItemHolder holder,
	                           ContactItem other,
	                           String[] list) {
		adapterHolder = holder;
		contactHolder = other;
		phones = list;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The dialog must be an AlertDialog whose list items line up with the phones array by
		// index.
		final ListView listView = ((AlertDialog) dialog).getListView();
		int checkedItemPosition = listView.getCheckedItemPosition();
		// The position is -1 when nothing is checked, and then the contact keeps its phone.
		if (checkedItemPosition >= 0) {
			contactHolder.contact.phone = phones[checkedItemPosition]; // подменяем телефон, который выбираем в списке

			// обновляем строку контакта в адаптере
			adapterHolder.activity.adapter
					.notifyItemChanged(adapterHolder.activity.adapter.items.indexOf(contactHolder));
		}
	}
}
