package app.ui5;

/**
 * Holds the welcome screen whose registration a request finishes.
 */
public final class RegistrationHolder {
    public final WelcomeActivity welcome;

    public RegistrationHolder(WelcomeActivity welcome) {
        this.welcome = welcome;
    }
}
