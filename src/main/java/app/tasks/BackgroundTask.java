package app.tasks;

/**
 * A unit of work for the app's scheduler (ServiceRegistry.scheduler): onStart, run, then
 * onCompleted or onError, then onFinish. Higher priorities run first.
 */
public abstract class BackgroundTask implements Runnable {

    public abstract void onStart();

    public abstract void onCompleted();

    public abstract void onError(Throwable e);

    public abstract void onFinish();

    public abstract int getPriority();
}
