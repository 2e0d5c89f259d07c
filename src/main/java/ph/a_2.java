package ph;

import app.mainthread.MainThreadScheduler;

import rx.Scheduler;

/**
 * The app's main-thread scheduler under its shrunk name: a() delivers results on the UI thread.
 */
public final class a_2 {
    public static Scheduler a() {
        return MainThreadScheduler.get();
    }
}
