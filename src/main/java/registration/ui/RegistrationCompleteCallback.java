/*
 * Handles the finish-registration response. If the host fragment still has an activity, it opens
 * the main screen and finishes the step's activity. Failures do nothing.
 */
package registration.ui;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.ui5.WelcomeActivity;

public final class RegistrationCompleteCallback implements Callback<Object> {
    public final MasterLoadCallback parent;

    public RegistrationCompleteCallback(MasterLoadCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void success(Object body, Response response) {
        // getActivity() is null once the fragment is detached, and in that case no navigation
        // happens.
        if (this.parent.fragment.getActivity() != null) {
            WelcomeActivity.openMainScreen(this.parent.fragment.getActivity(), true, true);
            this.parent.step.fragment.getActivity().finish();
        }
    }

    @Override
    public final void failure(RetrofitError error) {
    }
}
