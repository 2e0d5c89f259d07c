/*
 * Fragment for the service kinds registration step: it binds the flow, adds a ServiceKindsView and
 * a KindsLoader as presenters, and returns the ServiceKindsView's view as its content.
 */
package app.registration2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.registration.RegistrationStepFragment;

import registration.RegistrationStep;

public class RegistrationFragment extends RegistrationStepFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bindFlow();

        RegistrationStep step = new ServiceKindsView(this, container);
        addPresenter(step);
        addPresenter(new KindsLoader());

        return step.view;
    }
}
