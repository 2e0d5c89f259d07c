/*
 * Supplies a registration check: call returns a Boolean that is true once the form's city field
 * has non-empty text, and false while it is empty.
 */
package validation;

import android.text.TextUtils;

import app.registration4.RegistrationForm;

import rx.functions.Func0;

/**
 * Valid once the registration form shows a city.
 */
public final class ValidationCondition implements Func0 {
    public final RegistrationForm form;
    public final int kind;

    public ValidationCondition(RegistrationForm form, int kind) {
        this.form = form;
        this.kind = kind;
    }

    @Override
    public Object call() {
        return !TextUtils.isEmpty(form.city.getText());
    }
}
