package app.scheduler;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Worker threads named after the scheduler that run submitted blocks as tasks; idle workers stop
 * after the keep-alive time.
 */
public final class TaskScheduler {
    public final ThreadPoolExecutor executor;

    public TaskScheduler(int corePoolSize, int maxPoolSize, long keepAliveNanos, final String name) {
        final AtomicInteger workers = new AtomicInteger();
        // A task that finds no idle worker gets a new one, up to maxPoolSize.
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveNanos, TimeUnit.NANOSECONDS,
                new SynchronousQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name + "-worker-" + workers.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        executor.allowCoreThreadTimeOut(true);
    }

    public void dispatch(Runnable block, TaskContext context, boolean tailDispatch) {
        executor.execute(block instanceof Task2 ? block : new RunnableTask(block, System.nanoTime(), context));
    }
}
