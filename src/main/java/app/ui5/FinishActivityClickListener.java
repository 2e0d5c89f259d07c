/*
 * Dialog button handler that closes the import-contacts activity, whichever button was pressed,
 * since the button index is ignored.
 */
package app.ui5;

import android.content.DialogInterface;

import ru.dalvetix.screens.ImportContactsActivity;

public final class FinishActivityClickListener implements DialogInterface.OnClickListener {
    public final ImportContactsActivity activity;

    public FinishActivityClickListener(ImportContactsActivity contactsImportActivity) {
        this.activity = contactsImportActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
    }
}
