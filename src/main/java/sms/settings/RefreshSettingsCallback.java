package sms.settings;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Reloads the fragment's settings after a successful save. Failures leave the screen unchanged.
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
        fragment.reloadSettings();
    }
}
