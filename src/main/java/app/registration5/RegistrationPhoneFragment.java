/*
 * Hosts the phone-confirmation step. It creates a RegistrationPhoneView as both presenter and
 * content view, and removes that view from the shared ResendTimer when it detaches.
 */
package app.registration5;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.registration.RegistrationStepFragment;

import java.util.Objects;

import registration4.ResendTimer;

public class RegistrationPhoneFragment extends RegistrationStepFragment {
    public RegistrationPhoneView view;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bindFlow();

        view = new RegistrationPhoneView(this, container);
        addPresenter(view);
        return view.view;
    }

    @Override
    public final void onDetach() {
        RegistrationPhoneView phoneView = view;
        // Throws if onDetach runs before onCreateView has set the view.
        Objects.requireNonNull(phoneView);
        ResendTimer.instance.unsubscribe(phoneView);
        super.onDetach();
    }
}
