package app.api.callbacks;

import retrofit.Callback;
import ru.dalvetix.model.master_notifications.NotificationSettings;

/**
 * Passes the saved notification settings on to the caller.
 */
public final class NotificationSaveCallback extends HandOnCallback<NotificationSettings> {
    public NotificationSaveCallback(Callback<NotificationSettings> callback) {
        super(callback);
    }
}
