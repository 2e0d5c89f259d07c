/*
 * Handles a master login result: it prepares SMS settings on the returned master when needed,
 * refreshes GlobalData, and forwards the whole LoginResult. The silent flag affects only failures:
 * it skips the base error handling, while the error is still forwarded.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.results.LoginResult;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

public final class MasterLoginCallback extends CustomerApi.SilentCallback {
    public final Callback callback;
    public final boolean silent;

    public MasterLoginCallback(Callback callback, boolean silent) {
        this.callback = callback;
        this.silent = silent;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        if (!this.silent) {
            super.failure(retrofitError);
        }
        this.callback.failure(retrofitError);
    }

    @Override
    public void success(Object obj, Response response) {
        Master master = ((LoginResult) obj).master;
        // Init runs only for a non-null master with no SMS settings while a current master is set.
        if (!(master == null || master.smsSettings != null || GlobalData.getInstance().getCurrentMaster() == null)) {
            master.initSmsSettings();
        }
        // The refresh runs even when the result holds no master.
        GlobalData.getInstance().refresh();
        this.callback.success(obj, response);
    }
}
