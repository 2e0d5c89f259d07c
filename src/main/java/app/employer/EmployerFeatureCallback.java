package app.employer;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.paywall.control.FeatureGate;
import functions.Action;

/**
 * Receives the answer of the "can_be_employer" access check for a fragment: when allowed,
 * onAllowed runs; when denied, the tariff paywall opens. A fragment no longer attached gets
 * neither.
 */
public final class EmployerFeatureCallback implements Action {
    public final Fragment fragment;
    public final Runnable onAllowed;

    public EmployerFeatureCallback(Fragment fragment, Runnable onAllowed) {
        this.fragment = fragment;
        this.onAllowed = onAllowed;
    }

    @Override
    public final void call(Object o) {
        boolean allowed = (Boolean) o;
        FragmentActivity activity = fragment.getActivity();
        if (activity == null || !fragment.isAdded()) {
            return;
        }
        if (allowed) {
            if (onAllowed != null) {
                onAllowed.run();
            }
        } else {
            FeatureGate.gate.showTariffPaywall(activity, fragment.getChildFragmentManager(), "can_be_employer");
        }
    }
}
