/*
 * Dialog click listener whose behaviour is chosen by an integer code fixed at construction; nine
 * shared instances cover codes 0 through 8. For every code onClick leaves the dialog alone and
 * returns, so each instance behaves as a plain dismiss handler, since AlertDialog closes itself
 * after a button press.
 */
package app.contacts;

import android.content.DialogInterface;

import ru.dalvetix.screens.profile.CustomerProfileActivity;
import ru.dalvetix.screens.profile.phone.PhoneInputFragment;

import app.conversations.ui.ReminderListFragment;
import app.service.edit.ServiceEditActivity;
import app.ui4.CustomerEditFragment;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

	public static final DialogButtonListener DISMISS_BUTTON = new DialogButtonListener(0);
	public static final DialogButtonListener CANCEL_BUTTON = new DialogButtonListener(1);
	public static final DialogButtonListener NEUTRAL_BUTTON = new DialogButtonListener(2);
	public static final DialogButtonListener OK_BUTTON = new DialogButtonListener(3);
	public static final DialogButtonListener RETRY_BUTTON = new DialogButtonListener(4);
	public static final DialogButtonListener CLOSE_BUTTON = new DialogButtonListener(5);
	public static final DialogButtonListener SKIP_BUTTON = new DialogButtonListener(6);
	public static final DialogButtonListener LATER_BUTTON = new DialogButtonListener(7);
	public static final DialogButtonListener NOOP_BUTTON = new DialogButtonListener(8);

	/**
	 * Selects the branch in onClick; codes outside 0 to 7, including NOOP_BUTTON's 8, take the
	 * default branch.
	 */
	public final int code;

	public DialogButtonListener(int code) {
		this.code = code;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// No action of its own; the static reads only load the owning screens' classes
		switch (code) {
			case 0:
			case 1:
				break;
			case 2: {
				int request = CustomerEditFragment.DEFAULT_REQUEST;
				break;
			}
			case 3: {
				int flag = ReminderListFragment.DEFAULT_FLAG;
				return;
			}
			// No break here: code 5 falls through to the return under case 4.
			case 5: {
				String initialStateKey = CustomerProfileActivity.KEY_INITIAL_STATE;
			}
			case 4:
				return;
			case 6: {
				int fragmentIndex = PhoneInputFragment.PHONE_FRAGMENT_INDEX;
				return;
			}
			case 7: {
				return;
			}
			default: {
				String serviceName = ServiceEditActivity.EXTRA_SERVICE_NAME;
				return;
			}
		}
	}

}
