package pages;

import functions.Action;

import ru.dalvetix.screens.registration.activity.RegistrationActivity;
import ru.dalvetix.screens.registration.activity.RegistrationFlowStep;

/**
 * Moves the flow's page indicator to the step being shown. Steps 0 to 2 (account, name and phone,
 * code) share the first dot; each later step has its own, so step 5 shows dot 3.
 */
public final class PageChangeHandler implements Action<RegistrationActivity.RegistrationStep> {
    public final RegistrationFlowStep owner;
    public final int kind;

    public PageChangeHandler(RegistrationFlowStep owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void call(RegistrationActivity.RegistrationStep event) {
        owner.indicator.setCurrentItem(event.step <= 2 ? 0 : event.step - 2);
    }
}
