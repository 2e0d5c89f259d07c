package app.salon.schedule;

/**
 * Posted on the event bus when the client's sign-in state changes (the login screen posts it when
 * sign-in finishes); screens that depend on the session refresh on it.
 */
public final class LoginStateChangedEvent {
}
