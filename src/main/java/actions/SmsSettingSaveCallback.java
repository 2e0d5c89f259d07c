/*
 * Callback for saving an event's SMS setting: after the base success handling, it hands the editor
 * to the same finish step as NotificationSaveCallback, which returns the edited notification and
 * closes.
 */
package actions;

import app.api.callbacks.ApiCallback;

import retrofit.client.Response;

import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.screens.settings.modern.ModernNotificationEditActivity;

/**
 * Once an event setting is saved, the editor returns its edited notification and closes.
 */
public final class SmsSettingSaveCallback extends ApiCallback<SmsSetting> {
    public final ModernNotificationEditActivity activity;
    public final boolean activate;

    public SmsSettingSaveCallback(ModernNotificationEditActivity activity, boolean activate) {
        this.activity = activity;
        this.activate = activate;
    }

    @Override
    public void success(SmsSetting setting, Response response) {
        super.success(setting, response);
        // Reuses that step so both save paths return their result the same way.
        NotificationSaveCallback.finishSaved(activity);
    }
}
