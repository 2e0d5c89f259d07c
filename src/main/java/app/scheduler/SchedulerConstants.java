/*
 * Holds the fixed settings that Schedulers passes to its LocalDispatcher, and the two shared task
 * contexts.
 */
package app.scheduler;

import java.util.concurrent.TimeUnit;

import s5.SystemProps;

/**
 * Sizes of the shared scheduler and its two task contexts.
 */
public final class SchedulerConstants {
    public static final TaskContextImpl nonBlocking = new TaskContextImpl(0);
    public static final TaskContextImpl blocking = new TaskContextImpl(1);
    /**
     * There are at least two core threads, even on a single-processor device.
     */
    public static final int corePoolSize = Math.max(2, SystemProps.availableProcessors);
    public static final int maxPoolSize = (1 << 21) - 2;
    public static final long keepAliveNanos = TimeUnit.SECONDS.toNanos(60);

    private SchedulerConstants() {
    }
}
