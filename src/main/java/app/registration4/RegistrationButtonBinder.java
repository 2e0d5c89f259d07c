/*
 * Keeps the registration continue button's enabled state tied to the form's validity. The state is
 * set once from isFormValid at construction. Then one TaskRunnable is set as listener on all four
 * field validators so a change in any field can update it, and ClickHandler kind 7 handles the
 * click.
 */
package app.registration4;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.core.TaskRunnable;
import app.menu.delegate.AbstractDelegatingHandler;
import models.RegistrationModel;
import ru.dalvetix.client.R;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;
import ru.dalvetix.ui.ClickHandler;

public final class RegistrationButtonBinder extends AbstractDelegatingHandler {
    public View root;
    public View continueButton;
    public RegistrationForm form;
    public RegistrationModel flow;

    public RegistrationButtonBinder(final Fragment fragment, final View root, final AvatarSection avatarSection, final RegistrationForm form) {
        super(0);
        this.root = root;
        this.form = form;
        this.flow = ((RegistrationFlowActivity) fragment.getActivity()).model;
        (this.continueButton = root.findViewById(R.id.btn_reg_continue)).setEnabled(form.isFormValid());
        // one listener re-checks the button whenever any field's validity changes
        final TaskRunnable onInputValidationChangedListener = new TaskRunnable(this, form, 12);
        // Each assignment replaces any earlier listener on that validator, and the form must
        // already have built its validators.
        this.form.firstNameValidator.listener = onInputValidationChangedListener;
        this.form.lastNameValidator.listener = onInputValidationChangedListener;
        this.form.cityValidator.listener = onInputValidationChangedListener;
        this.form.phoneValidator.listener = onInputValidationChangedListener;
        this.continueButton.setOnClickListener(new ClickHandler(this, 7));
    }

}
