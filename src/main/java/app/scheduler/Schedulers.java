package app.scheduler;

/**
 * The scheduler shared by the default and IO dispatchers.
 */
public final class Schedulers {
    public static final LocalDispatcher shared = new LocalDispatcher(SchedulerConstants.corePoolSize,
            SchedulerConstants.maxPoolSize, SchedulerConstants.keepAliveNanos, "DefaultDispatcher");

    private Schedulers() {
    }
}
