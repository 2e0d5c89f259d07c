package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.master_notifications.NotificationSettings;

/**
 * Passes the saved notification settings on to the caller.
 */
public final class NotificationSaveCallback extends CustomerApi.SilentCallback<NotificationSettings> {
    public final Callback<NotificationSettings> callback;

    public NotificationSaveCallback(Callback<NotificationSettings> callback) {
        this.callback = callback;
    }

    @Override
    public void success(NotificationSettings result, Response response) {
        super.success(result, response);
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
