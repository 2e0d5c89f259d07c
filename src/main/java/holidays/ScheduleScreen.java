package holidays;

/**
 * The holiday and flexible schedule screens.
 */
public final class ScheduleScreen {
    private ScheduleScreen() {
    }

    /** Told when fresh slots of the schedule are in the cache. */
    public interface SlotsReceiver {
        void onSlotsUpdated();
    }
}
