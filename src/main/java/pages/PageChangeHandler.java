package pages;

import functions.Action;

import ru.dalvetix.screens.registration.activity.RegistrationActivity;
import ru.dalvetix.screens.registration.activity.RegistrationFlowStep;

/**
 * Moves the flow's page indicator to the step being shown.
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
        owner.indicator.setCurrentItem(event.step);
    }
}
