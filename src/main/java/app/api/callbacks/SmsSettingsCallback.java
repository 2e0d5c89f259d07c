/*
 * Turns loading off and forwards SmsSettings to the wrapped callback without storing them. On
 * failure the caller is notified before the base class handles the error.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.SmsSettings;

import utils.AppUtils;

public final class SmsSettingsCallback extends ApiCallback {
    private final Callback callback;

    public SmsSettingsCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        SmsSettings settings = (SmsSettings) o;
        AppUtils.setLoading(false);
        callback.success(settings, response);
    }

    @Override
    public void failure(RetrofitError error) {
        callback.failure(error);
        super.failure(error);
    }
}
