package session;

/**
 * Base of the Google Calendar sync session (GoogleCalendarSync.SyncSession); the sync itself keeps
 * no state of its own here.
 */
public abstract class BaseSession {
}
