package holidays;

/**
 * Reload of one day of the flexible schedule.
 */
public final class ScheduleSync {
    private ScheduleSync() {
    }

    /** Runs once the day's slots are in the cache. */
    public interface OnComplete {
        void onComplete();
    }
}
