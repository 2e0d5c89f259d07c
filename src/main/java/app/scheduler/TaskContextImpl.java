package app.scheduler;

/**
 * A task context of a fixed mode that needs no notice when a task ends.
 */
public final class TaskContextImpl implements TaskContext {
    public final int taskMode;

    public TaskContextImpl(int taskMode) {
        this.taskMode = taskMode;
    }

    @Override
    public int mode() {
        return taskMode;
    }

    @Override
    public void afterTask() {
    }

    @Override
    public String toString() {
        return taskMode == 1 ? "Blocking" : "Non-blocking";
    }
}
