package app.ref;

/**
 * The working intervals of a schedule row (a WorkSlots.BreakDetector), shared with its click
 * listener.
 */
public final class SlotHolder {
    public Object value;

    public SlotHolder(Object value) {
        this.value = value;
    }
}
