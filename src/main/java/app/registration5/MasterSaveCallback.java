/*
 * After the master record is saved, hides the keyboard and moves the registration flow to step 3
 * through the phone view held by the StatusCallback it was built with. Failures do nothing.
 */
package app.registration5;

import utils.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;
import ru.dalvetix.screens.registration.activity.RegistrationActivity;

public final class MasterSaveCallback implements Callback {
    public final StatusCallback step;

    public MasterSaveCallback(StatusCallback step) {
        this.step = step;
    }

    @Override
    public final void success(Object object, Response response) {
        Master master = (Master) object;

        // Both checks are needed: getActivity is null once the fragment is detached, and no view
        // may hold focus.
        if (step.fragment.getActivity() != null && step.fragment.getActivity().getCurrentFocus() != null) {
            AppUtils.hideKeyboard(step.fragment.getActivity(), step.fragment.getActivity().getCurrentFocus());
        }

        step.view.dispatch(new RegistrationActivity.RegistrationStep(3));
    }

    @Override
    public final void failure(RetrofitError error) {

    }
}
