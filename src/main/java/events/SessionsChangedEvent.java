package events;

/**
 * Posted on the event bus once a session has been created, so that screens listing sessions
 * load them again.
 */
public final class SessionsChangedEvent {
}
