package app.schedulers;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import schedulers.ComputationScheduler;
import schedulers.IoScheduler;
import schedulers.NewThreadScheduler;
import schedulers.ShutdownableScheduler;

import threading.RxThreadFactory;

import hooks.SchedulerHooks;

import reactive.Scheduler;

/**
 * Holds the singleton {@link Scheduler} instances that back the standard execution contexts.
 */
public final class AppSchedulers {
    public static final AtomicReference<AppSchedulers> instance = new AtomicReference<>();
    public final ComputationScheduler computationScheduler;
    public final IoScheduler ioScheduler;
    public final NewThreadScheduler newThreadScheduler;

    public AppSchedulers() {
        // The hooks must be set before any scheduler is built. If they are null, construction
        // throws NullPointerException and getInstance never publishes an instance.
        Objects.requireNonNull(SchedulerHooks.INSTANCE.getHooks());

        computationScheduler = new ComputationScheduler(new RxThreadFactory("RxComputationScheduler-"));
        ioScheduler = new IoScheduler(new RxThreadFactory("RxIoScheduler-"));
        newThreadScheduler = new NewThreadScheduler(new RxThreadFactory("RxNewThreadScheduler-"));
    }

    public static Scheduler getComputationScheduler() {
        return getInstance().computationScheduler;
    }

    /**
     * Returns the shared {@link AppSchedulers} instance, creating it on first use.
     * An instance that loses the race to become the shared one has its schedulers shut down.
     *
     * @return the {@link AppSchedulers} instance
     */
    public static AppSchedulers getInstance() {
        // This is lock-free lazy creation. The loop ends only once an instance is published,
        // whether by this thread or by a concurrent caller.
        for (; ; ) {
            AppSchedulers current = instance.get();
            if (current != null) {
                return current;
            }
            AppSchedulers update = new AppSchedulers();
            // Only the first compareAndSet from null succeeds. A losing thread shuts down the
            // schedulers of its own copy and loops again to return the winner's instance.
            if (instance.compareAndSet(null, update)) {
                return update;
            }
            synchronized (update) {
                ShutdownableScheduler computation = update.computationScheduler;
                if (computation instanceof ShutdownableScheduler) {
                    computation.shutdown();
                }
                ShutdownableScheduler io = update.ioScheduler;
                if (io instanceof ShutdownableScheduler) {
                    io.shutdown();
                }
                NewThreadScheduler newThread = update.newThreadScheduler;
                // The cast to Object lets this instanceof test compile even when
                // NewThreadScheduler is not statically a ShutdownableScheduler.
                if ((Object) newThread instanceof ShutdownableScheduler) {
                    ((ShutdownableScheduler) (Object) newThread).shutdown();
                }
            }
        }
    }

    public static Scheduler getIoScheduler() {
        return getInstance().ioScheduler;
    }
}
