/*
 * Dialog button listener that runs a stored Runnable on click, ignoring which button fired; mode 0
 * runs it directly and any other mode reads a constant first.
 */
package app.contacts;

import android.content.DialogInterface;

import app.conversations.ui.ReminderListFragment;

public final class RunnableClickListener implements DialogInterface.OnClickListener {

	public final int mode;

	public final Runnable action;

	public RunnableClickListener(Runnable action, int mode) {
		this.mode = mode;
		this.action = action;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int index) {
		switch (mode) {
			case 0:
				action.run();
				return;
			default: {
				// Read only to load the reminder screen's class before running the action
				int flag = ReminderListFragment.DEFAULT_FLAG;
				action.run();
				return;
			}
		}
	}

}
