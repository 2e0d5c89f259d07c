/*
 * After the server removes a customer SMS setting, drops the matching entry from the current
 * master's SMS settings and saves them. It then forwards the server's object whether or not a
 * local entry was found.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.host.RequestCallback;
import utils.AppUtils;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.SmsSettings;

public final class RemoveSmsSettingCallback extends RequestCallback {
    public final int settingId;
    public final Callback callback;

    public RemoveSmsSettingCallback(int i, Callback callback) {
        this.settingId = i;
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        SmsSetting setting = (SmsSetting) o;
        boolean found = false;
        AppUtils.setLoading(false);
        SmsSettings smsSettings = null;
        // With no master or no settings, the local step is skipped but the callback still fires.
        if (GlobalData.getInstance().getMaster() != null) {
            smsSettings = GlobalData.getInstance().getMaster().getSmsSettings();
        }
        if (smsSettings != null) {
            // The key is the customer target's enum name followed by the id; for settingId 7 it is
            // "customer7".
            String key = SmsSetting.Target.customer.name() + Integer.toString(settingId);
            if (smsSettings.find(key) != null) {
                found = true;
            }
            if (found) {
                // Only a found entry is removed and saved, so an unknown id leaves the settings
                // unsaved.
                smsSettings.remove(smsSettings.find(key));
                GlobalData.getInstance().getMaster().saveSmsSettings();
            }
        }
        callback.success(setting, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
