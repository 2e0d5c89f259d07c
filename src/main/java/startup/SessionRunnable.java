/*
 * Loads the signed-in master and dispatches the registration step to show on the flow activity's
 * registry.
 */
package startup;

import android.text.TextUtils;

import app.api.callbacks.CustomerApi;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;
import ru.dalvetix.screens.registration.activity.RegistrationActivity;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;

/**
 * Signed in but with no master cached: loads the master, then opens the step its registration
 * status names (1 without a phone, else 2). If the master cannot be loaded, the flow starts over.
 */
public final class SessionRunnable implements Runnable {
    public final RegistrationFlowActivity activity;
    public final int kind;

    public SessionRunnable(RegistrationFlowActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        CustomerApi.getInstance().getMeMaster(new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                // The step comes from the master in GlobalData after the call returns, not from
                // the user passed in.
                Master master = GlobalData.getInstance().getMaster();
                // Default: 1 when there is no master or it lacks a phone, else 2.
                int step = master == null || TextUtils.isEmpty(master.phone) ? 1 : 2;
                if (master != null) {
                    try {
                        // A numeric status such as "3" gives step 3; a non-numeric or null status
                        // throws NumberFormatException, and the default stays.
                        step = Integer.parseInt(master.registration_status);
                    } catch (NumberFormatException e) {
                    }
                }
                activity.registry.dispatch(new RegistrationActivity.RegistrationStep(step));
            }

            @Override
            public void failure(RetrofitError error) {
                // Step 0 sends the flow back to its start.
                activity.registry.dispatch(new RegistrationActivity.RegistrationStep(0));
            }
        }, true);
    }
}
