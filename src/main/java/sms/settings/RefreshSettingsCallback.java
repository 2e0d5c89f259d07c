package sms.settings;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.SmsSettings;

/**
 * Reloads the fragment's settings after a successful save or load. Failures leave the screen unchanged.
 */
public final class RefreshSettingsCallback implements Callback {
    public final SmsSettingsFragment fragment;

    public RefreshSettingsCallback(SmsSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void failure(RetrofitError error) {
    }

    @Override
    public final void success(Object data, Response response) {
        // The master's SMS settings, as loaded from the server, replace those kept on the phone.
        Master master = GlobalData.getInstance().getMaster();
        if (data instanceof SmsSettings && master != null) {
            master.smsSettings = (SmsSettings) data;
            master.saveSmsSettings();
        }
        fragment.reloadSettings();
    }
}
