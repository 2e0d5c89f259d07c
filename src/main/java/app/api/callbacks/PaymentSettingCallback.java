/*
 * Forwards a PaymentSetting from the server to the wrapped Callback without storing it. Errors go
 * through the ReportingCallback base, rather than the SilentCallback base used by most siblings,
 * before being forwarded.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.PrepaymentSettings;
import utils.AppUtils;

public final class PaymentSettingCallback extends CustomerApi.ReportingCallback<PrepaymentSettings.PaymentSetting> {
    public final Callback callback;

    public PaymentSettingCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(PrepaymentSettings.PaymentSetting reports, Response response) {
        AppUtils.setProgressVisible(false);
        callback.success(reports, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
