package app.salon.schedule;

/**
 * Posted on the EventBus when the stored contacts change and contact lists must reload.
 */
public final class ContactReloadEvent {
}
