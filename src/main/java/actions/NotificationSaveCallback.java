package actions;

import android.app.Activity;
import android.content.Intent;

import app.api.callbacks.ApiCallback;

import retrofit.client.Response;

import ru.dalvetix.model.master_notifications.NotificationSettings;
import ru.dalvetix.screens.settings.modern.ModernNotificationEditActivity;

/**
 * Once a notification setting is saved, the editor returns its edited notification and closes.
 */
public final class NotificationSaveCallback extends ApiCallback<NotificationSettings> {
    public final ModernNotificationEditActivity activity;
    public final boolean activate;

    public NotificationSaveCallback(ModernNotificationEditActivity activity, boolean activate) {
        this.activity = activity;
        this.activate = activate;
    }

    @Override
    public void success(NotificationSettings settings, Response response) {
        super.success(settings, response);
        finishSaved(activity);
    }

    /** The settings screen reads the edited notification back under editContextExtra. */
    static void finishSaved(ModernNotificationEditActivity activity) {
        Intent data = new Intent();
        data.putExtra(ModernNotificationEditActivity.editContextExtra, activity.notification);
        activity.setResult(Activity.RESULT_OK, data);
        activity.closeWithAnimation();
    }
}
