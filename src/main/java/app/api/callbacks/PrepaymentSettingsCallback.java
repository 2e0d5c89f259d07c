/*
 * Attaches the prepayment settings returned by the server to the current master, saves the master,
 * and forwards the settings. Errors pass through the inherited SilentCallback handling first.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.PrepaymentSettings;
import utils.AppUtils;

public final class PrepaymentSettingsCallback extends CustomerApi.SilentCallback<PrepaymentSettings> {
    public final Callback callback;

    public PrepaymentSettingsCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(PrepaymentSettings prepayments, Response response) {
        AppUtils.setProgressVisible(false);
        // getMaster() is used without a null check, so this callback expects a master to be loaded
        // when the response arrives.
        GlobalData.getInstance().getMaster().prepayment = prepayments;
        GlobalData.getInstance().getMaster().save();
        callback.success(prepayments, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
