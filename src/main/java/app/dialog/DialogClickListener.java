/*
 * Click handler whose mode picks one of two actions on the shared launcher activity: mode 0 opens
 * the contact picker with request code 9834, and any other mode asks for confirmation before
 * removing.
 */
package app.dialog;

import android.app.AlertDialog;
import android.view.View;

import listener.DialogActionListener;

import ru.dalvetix.client.R;

import utils.AppUtils;

public final class DialogClickListener implements View.OnClickListener {
    public final int mode;
    public final ContactPickerLauncher activity;

    public DialogClickListener(ContactPickerLauncher contactPickerLauncher, int i) {
        this.mode = i;
        this.activity = contactPickerLauncher;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        ContactPickerLauncher contactPickerLauncher = this.activity;
        switch (i) {
            case 0:
                AppUtils.launchContactPicker(contactPickerLauncher, 9834);
                return;
            // Every mode other than 0, not just 1, lands here.
            default:
                AlertDialog.Builder builder = new AlertDialog.Builder(contactPickerLauncher, 5);
                builder.setTitle(R.string.edit_client_dialog_remove_title);
                builder.setMessage(R.string.edit_client_dialog_remove_text);
                // Only the OK button acts, through DialogActionListener mode 4; cancel has a null
                // listener, so that button just closes the dialog.
                builder.setPositiveButton(android.R.string.ok, new DialogActionListener(contactPickerLauncher, 4));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.create().show();
                return;
        }
    }
}
