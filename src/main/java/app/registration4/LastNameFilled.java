/*
 * Validation condition that holds when the last name field has text other than whitespace.
 */
package app.registration4;

public final class LastNameFilled implements rx.functions.Func0 {
    public final RegistrationForm owner;

    public LastNameFilled(RegistrationForm owner) {
        this.owner = owner;
    }

    @Override
    public final Object call() {
        return owner.lastName.getText().toString().trim().length() > 0;
    }
}
