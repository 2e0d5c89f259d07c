package services;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.tasks.BackgroundTask;

/**
 * The app-wide holder of background services, among them the scheduler that runs background
 * tasks off the main thread, one at a time, higher priority first.
 */
public final class ServiceRegistry {

    public static ServiceRegistry instance;

    public static final Scheduler scheduler = new Scheduler();

    public static final class Scheduler {

        private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>(11, (a, b) -> ((Job) b).task.getPriority() - ((Job) a).task.getPriority()));

        public void post(BackgroundTask task) {
            executor.execute(new Job(task));
        }
    }

    private static final class Job implements Runnable {
        final BackgroundTask task;

        Job(BackgroundTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            task.onStart();
            try {
                task.run();
                task.onCompleted();
            } catch (RuntimeException e) {
                task.onError(e);
            } finally {
                task.onFinish();
            }
        }
    }
}
