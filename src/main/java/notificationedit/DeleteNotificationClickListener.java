package notificationedit;

import android.content.DialogInterface;

import ru.dalvetix.screens.settings.modern.ModernNotificationEditActivity;

/**
 * Confirms the removal of an enabled notification: it is saved switched off.
 */
public final class DeleteNotificationClickListener implements DialogInterface.OnClickListener {
    public final ModernNotificationEditActivity activity;

    public DeleteNotificationClickListener(ModernNotificationEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.save(false);
    }
}
