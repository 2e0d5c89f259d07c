/*
 * Attaches the settings returned by the server to the current master, persists the master, and
 * forwards the settings to the wrapped Callback. Without a loaded master the settings are only
 * forwarded.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MasterSettings;
import utils.AppUtils;

public final class MasterSettingsCallback extends CustomerApi.SilentCallback<MasterSettings> {
    public final Callback callback;

    public MasterSettingsCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(MasterSettings reports, Response response) {
        AppUtils.setProgressVisible(false);
        if (GlobalData.getInstance().getMaster() != null) {
            // The settings are stored as part of the master record, not on their own, so they
            // persist only through master.persist().
            GlobalData.getInstance().getMaster().masterSettings = reports;
            GlobalData.getInstance().getMaster().persist();
        }
        callback.success(reports, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
