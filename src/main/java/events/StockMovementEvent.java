package events;

/**
 * Posted on the event bus once a stock operation has been recorded, so that screens showing
 * balances and movements load them again.
 */
public final class StockMovementEvent {
}
