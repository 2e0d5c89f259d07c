/*
 * Turns the server's notification settings map into a list of NotificationSetting objects and
 * stores that list on the global master. The wrapped callback receives the list, not the raw
 * reply. On failure the caller is told before the base class runs.
 */
package app.api.callbacks;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.model.master_notifications.NotificationSettings;

import utils.AppUtils;

public final class NotificationSettingsCallback extends ApiCallback {
    private final Callback callback;

    public NotificationSettingsCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        NotificationSettings notificationSettings = (NotificationSettings) o;
        AppUtils.setLoading(false);
        ArrayList<NotificationSetting> notificationSettingsArray = new ArrayList<>();
        // Each map key becomes the id of its setting, so an entry under key "a" yields a setting
        // whose id is "a". Values of any other type are dropped, and the list follows the map's
        // key iteration order.
        for (String key : notificationSettings.current_settings.keySet()) {
            Object item = notificationSettings.current_settings.get(key);
            if (item instanceof NotificationSetting) {
                ((NotificationSetting) item).id = key;
                notificationSettingsArray.add((NotificationSetting) item);
            }
        }
        // With no global master the list is still forwarded, but nothing is persisted.
        if (GlobalData.getInstance().getMaster() != null) {
            GlobalData.getInstance().getMaster().masterNotificationsSettings = notificationSettingsArray;
            GlobalData.getInstance().getMaster().persist();
        }
        callback.success(notificationSettingsArray, response);
    }

    @Override
    public void failure(RetrofitError error) {
        callback.failure(error);
        super.failure(error);
    }
}
