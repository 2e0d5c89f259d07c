package app.ref;

/**
 * Whether a schedule row shows a day off; shared between the row and its click listener.
 */
public final class DayOffFlag {
    public boolean value;

    public DayOffFlag() {
    }

    public DayOffFlag(boolean value) {
        this.value = value;
    }
}
