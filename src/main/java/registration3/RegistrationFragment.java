/*
 * Builds the first registration step's screen. RegistrationLinksView creates the root view first,
 * because the form holder and the button binder look up their fields in that same view. All three
 * are added as presenters, and the view is returned as the fragment's view.
 */
package registration3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.registration.RegistrationStepFragment;

public class RegistrationFragment extends RegistrationStepFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bindFlow();

        RegistrationLinksView step = new RegistrationLinksView(this, container);
        addPresenter(step);
        addPresenter(new RegistrationFormHolder(this, step.view));
        addPresenter(new RegistrationButtonBinder(this, step.view));

        return step.view;
    }
}
