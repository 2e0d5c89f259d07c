/*
 * Dialog button listener that only closes the dialog it was clicked in.
 */
package ru.dalvetix.screens;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
