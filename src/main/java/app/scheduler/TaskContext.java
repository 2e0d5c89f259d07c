package app.scheduler;

/**
 * How a task runs: mode 1 for blocking work, 0 otherwise; afterTask is told when it ends.
 */
public interface TaskContext {
    int mode();

    void afterTask();
}
