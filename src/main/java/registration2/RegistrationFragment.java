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

        StepCallbacks presenter3 = new StepCallbacks();

        addPresenter(presenter3);

        addPresenter(new SkipServicesStep());

        // MasterServicesView gets the same StepCallbacks instance that was registered above.
        RegistrationStep presenter2 = new MasterServicesView(this, container, presenter3);

        addPresenter(presenter2);

        // The screen's root view becomes the fragment's view; its widgets are bound later, once
        // the user loads.
        return presenter2.view;
    }
}
