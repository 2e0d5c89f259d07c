/*
 * Dialog button handler for the new-clients settings screen that opens the system settings page
 * where this app can be allowed to draw over other apps.
 */
package app.ui5;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import ru.dalvetix.screens.NewClientsSettingsActivity;

public final class OverlayPermissionListener implements DialogInterface.OnClickListener {
    public final NewClientsSettingsActivity activity;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The package: URI points at this app's own entry; the outcome returns to the activity's
        // onActivityResult with request code 123.
        this.activity.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse(new StringBuilder("package:").append(this.activity.getPackageName()).toString())), 123);
    }

    public OverlayPermissionListener(NewClientsSettingsActivity newClientsSettingsActivity) {
        this.activity = newClientsSettingsActivity;
    }
}
