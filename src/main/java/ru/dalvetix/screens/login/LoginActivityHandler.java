package ru.dalvetix.screens.login;

/**
 * The login screen as seen by its sync-error handling: the dialogs asking whether to retry are
 * shown on this activity.
 */
public final class LoginActivityHandler {
    public final LoginActivity activity;

    public LoginActivityHandler(LoginActivity activity) {
        this.activity = activity;
    }
}
