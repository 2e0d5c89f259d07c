package d;

import ru.dalvetix.screens.registration.activity.RegistrationActivity;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;

/**
 * Not signed in: the registration flow starts at its first step, e-mail and password.
 */
public final class RegistrationStartRunnable implements Runnable {
    public final RegistrationFlowActivity activity;
    public final int kind;

    public RegistrationStartRunnable(RegistrationFlowActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.registry.dispatch(new RegistrationActivity.RegistrationStep(0));
    }
}
