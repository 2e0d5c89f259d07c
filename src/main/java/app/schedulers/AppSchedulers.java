package app.schedulers;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import rx.internal.schedulers.EventLoopsScheduler;
import rx.internal.schedulers.CachedThreadScheduler;
import rx.internal.schedulers.NewThreadScheduler;
import rx.internal.schedulers.SchedulerLifecycle;

import rx.internal.util.RxThreadFactory;

import rx.plugins.RxJavaPlugins;

import rx.Scheduler;

/**
 * Holds the singleton {@link Scheduler} instances that back the standard execution contexts.
 */
public final class AppSchedulers {
    public static final AtomicReference<AppSchedulers> instance = new AtomicReference<>();
    public final EventLoopsScheduler computationScheduler;
    public final CachedThreadScheduler ioScheduler;
    public final NewThreadScheduler newThreadScheduler;

    public AppSchedulers() {
        // The hooks must be set before any scheduler is built. If they are null, construction
        // throws NullPointerException and getInstance never publishes an instance.
        Objects.requireNonNull(RxJavaPlugins.getInstance().getSchedulersHook());

        computationScheduler = new EventLoopsScheduler(new RxThreadFactory("RxComputationScheduler-"));
        ioScheduler = new CachedThreadScheduler(new RxThreadFactory("RxIoScheduler-"));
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
                SchedulerLifecycle computation = update.computationScheduler;
                if (computation instanceof SchedulerLifecycle) {
                    computation.shutdown();
                }
                SchedulerLifecycle io = update.ioScheduler;
                if (io instanceof SchedulerLifecycle) {
                    io.shutdown();
                }
                NewThreadScheduler newThread = update.newThreadScheduler;
                // The cast to Object lets this instanceof test compile even when
                // NewThreadScheduler is not statically a SchedulerLifecycle.
                if ((Object) newThread instanceof SchedulerLifecycle) {
                    ((SchedulerLifecycle) (Object) newThread).shutdown();
                }
            }
        }
    }

    public static Scheduler getIoScheduler() {
        return getInstance().ioScheduler;
    }
}
