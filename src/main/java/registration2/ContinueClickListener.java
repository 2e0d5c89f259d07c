/*
 * Handles the continue button on the services registration screen. It marks the shared master
 * record with registration status "5" and sends the account update to the server. On success it
 * records an analytics event and dispatches step 5 through the screen held by the load callback.
 */
package registration2;

import android.view.View;

import config.AppConfig;
import app.api.callbacks.CustomerApi;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.registration.activity.RegistrationActivity;

public final class ContinueClickListener implements View.OnClickListener {
    public final ScreenLoadCallback loadCallback;

    public ContinueClickListener(ScreenLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onClick(View v) {
        final Master master = GlobalData.getInstance().getMaster();
        // The shared master object is set to status "5" before the request; the previous value
        // is restored if the update fails.
        final String previousStatus = master.registration_status;
        master.registration_status = "5";

        CustomerApi.getInstance().updateCustomerAccount(master, new Callback<Object>() {
            @Override
            public void success(Object object, Response response) {
                AppConfig.AnalyticsEvents.Registration5Step.track();
                loadCallback.screen.dispatch(new RegistrationActivity.RegistrationStep(5));
            }

            @Override
            public void failure(RetrofitError error) {
                // The update failed, so the in-memory master goes back to its earlier status and
                // no step is dispatched.
                master.registration_status = previousStatus;
            }
        });
    }
}
