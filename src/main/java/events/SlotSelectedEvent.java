package events;

/**
 * Posted on the event bus when a time is picked on the open-times screen; slot is the quarter-hour
 * index of the day.
 */
public final class SlotSelectedEvent {
    public final int slot;

    public SlotSelectedEvent(int slot) {
        this.slot = slot;
    }
}
