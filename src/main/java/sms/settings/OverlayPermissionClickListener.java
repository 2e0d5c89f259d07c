/*
 * On a dialog button press, this opens the system screen for the overlay permission. A "package:"
 * URI built from the activity's package name limits that screen to this app. The screen is started
 * for a result, so the activity's onActivityResult gets request code 123.
 */
package sms.settings;

import strings.StringUtils;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import ru.dalvetix.screens.settings.SmsChannelSelectionActivity;

public final class OverlayPermissionClickListener implements DialogInterface.OnClickListener {
    public final SmsChannelSelectionActivity activity;

    public OverlayPermissionClickListener(SmsChannelSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse(StringUtils.startBuilder("package:").append(activity.getPackageName()).toString()));

        activity.startActivityForResult(intent, 123);
    }
}
