/*
 * Validation condition for the phone field: the given input must hold non-blank text, and the
 * phone view's full number must pass AppUtils.isPhoneValid.
 */
package app.registration4;

import android.widget.EditText;

import utils.AppUtils;

public final class PhoneValid implements rx.functions.Func0 {
    public final RegistrationForm owner;
    public final EditText input;

    public PhoneValid(RegistrationForm owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public final Object call() {
        RegistrationForm form = owner;
        EditText text = input;
        boolean valid = false;
        // The number check runs only when the input is non-blank, since && stops at the first
        // false operand.
        if (text.getText().toString().trim().length() > 0 && AppUtils.isPhoneValid(form.phone.getFullPhone().number)) {
            valid = true;
        }
        return valid;
    }
}
