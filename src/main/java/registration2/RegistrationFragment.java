/*
 * Builds the services registration step. It binds the flow, adds three presenters, and returns the
 * services view as the fragment's view.
 */
package registration2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import registration.RegistrationStep;
import app.registration.RegistrationStepFragment;

public class RegistrationFragment extends RegistrationStepFragment {

    public RegistrationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bindFlow();

        StepCallbacks stepCallbacks = new StepCallbacks();

        addPresenter(stepCallbacks);

        addPresenter(new SkipServicesStep());

        // The same StepCallbacks instance is added as a presenter and also handed to the services
        // view.
        RegistrationStep servicesStep = new MasterServicesView(this, container, stepCallbacks);

        addPresenter(servicesStep);

        return servicesStep.view;
    }
}
