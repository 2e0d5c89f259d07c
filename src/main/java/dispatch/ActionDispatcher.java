/*
 * Turns the step number of a RegistrationStep event into a new fragment for that step. It stores
 * the number on the owning RegistrationActivity and then replaces the content of R.id.container
 * with that fragment. Each call builds a fresh fragment, so no state carries over from an earlier
 * visit to the same step.
 */
package dispatch;

import androidx.fragment.app.Fragment;

import functions.Action;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.registration.activity.RegistrationActivity;

/**
 * Shows the registration step that a RegistrationStep event names in the flow's container:
 * 0 e-mail and password, 1 name, phone and city, 2 phone code, 3 specializations, 4 services,
 * 5 schedule, 6 photo and about.
 */
public final class ActionDispatcher implements Action<RegistrationActivity.RegistrationStep> {
    public final RegistrationActivity owner;
    public final int kind;

    public ActionDispatcher(RegistrationActivity owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void call(RegistrationActivity.RegistrationStep event) {
        Fragment fragment;
        // Every value other than 0 to 5, negative ones included, falls to default and shows the
        // result fragment.
        switch (event.step) {
            case 0:
                fragment = new registration3.RegistrationFragment();
                break;
            case 1:
                fragment = new app.registration4.RegistrationFragment();
                break;
            case 2:
                fragment = new app.registration5.RegistrationPhoneFragment();
                break;
            case 3:
                fragment = new app.registration2.RegistrationFragment();
                break;
            case 4:
                fragment = new registration2.RegistrationFragment();
                break;
            case 5:
                fragment = new registration.schedule.RegistrationScheduleFragment();
                break;
            default:
                fragment = new registration.ui.RegistrationStep7ResultFragment();
                break;
        }
        // stepIndex is written before the transaction is queued, so the owner sees the new step
        // even though the replace runs later.
        owner.stepIndex = event.step;
        // commitAllowingStateLoss lets the switch go ahead after the activity has saved its state.
        // The change may then be lost if the activity is restored.
        owner.activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();
    }
}
