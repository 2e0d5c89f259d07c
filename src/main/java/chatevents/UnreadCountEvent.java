package chatevents;

/**
 * Posted on the event bus when the unread chat counter changed.
 */
public final class UnreadCountEvent {
}
