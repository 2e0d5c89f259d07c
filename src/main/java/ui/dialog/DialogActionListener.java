/*
 * Dialog click listener whose behaviour is picked by an action code, with four shared instances
 * for codes 0 to 3. Every branch only reads a constant into a local and returns, so a click
 * changes no state beyond the dialog's own default handling.
 */
package ui.dialog;

import android.content.DialogInterface;

import app.base.YourDataActivity;

import ru.dalvetix.screens.session.EditSessionCustomerActivity;

public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final static DialogActionListener DISMISS = new DialogActionListener(0);
    public final static DialogActionListener CONFIRM = new DialogActionListener(1);
    public final static DialogActionListener SHOW_HELP = new DialogActionListener(2);
    public final static DialogActionListener OPEN_SCHEDULE = new DialogActionListener(3);
    public final int action;

    public DialogActionListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0: {
                int noRequest = EmployeeSelectionDialogFragment.NO_REQUEST;

                return;
            }
            case 1: {
                break;
            }
            case 2: {
                String extraModel = EditSessionCustomerActivity.EXTRA_MODEL;

                return;
            }

            // Code 3, OPEN_SCHEDULE, has no case of its own and lands here.
            default: {
                int defaultValue = YourDataActivity.DEFAULT_VALUE;
                return;
            }
        }


    }

}
