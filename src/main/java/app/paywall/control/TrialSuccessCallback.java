/*
 * Finishes a trial activation once the master reload succeeds by showing the trial-activated toast
 * on the activator's activity and then invoking its onSuccess; a failed reload does nothing.
 */
package app.paywall.control;

import android.content.Context;
import android.widget.Toast;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.User;

public final class TrialSuccessCallback implements Callback<User> {
        public final TrialActivator trialActivator;

        @Override public final void success(User t, Response response) {
            Context context = trialActivator.webIntent;
            Toast.makeText(context, context.getString(R.string.paywall_tariff_trial_activated), Toast.LENGTH_SHORT).show();
            // onSuccess is read from the activator at call time, not captured at construction.
            trialActivator.onSuccess.invoke();
        }

        public TrialSuccessCallback(TrialActivator trialActivator) {
            this.trialActivator = trialActivator;
        }

        @Override public final void failure(RetrofitError error) {

        }
    }
