package events;

/**
 * Posted on the event bus once a stock item has been changed or removed, so that screens listing
 * stock items load them again.
 */
public final class StockItemChangedEvent {
}
