/*
 * Validation condition that holds when the first name field has text other than whitespace.
 */
package app.registration4;

public final class FirstNameFilled implements rx.functions.Func0 {
    public final RegistrationForm owner;

    public FirstNameFilled(RegistrationForm owner) {
        this.owner = owner;
    }

    @Override
    public final Object call() {
        return owner.firstName.getText().toString().trim().length() > 0;
    }
}
