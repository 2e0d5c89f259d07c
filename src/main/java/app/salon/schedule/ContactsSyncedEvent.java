package app.salon.schedule;

/**
 * Posted on the EventBus once the contacts from the server are stored, so contact lists reload.
 */
public final class ContactsSyncedEvent {
}
