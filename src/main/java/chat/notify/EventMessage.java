package chat.notify;

/**
 * Posted on the event bus when the chats changed (a message arrived or was read); lists reload.
 */
public final class EventMessage {
}
