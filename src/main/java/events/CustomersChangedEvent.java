package events;

/**
 * Posted on the event bus once the customer's profile has been saved, so that screens showing the
 * customer load it again.
 */
public final class CustomersChangedEvent {
}
