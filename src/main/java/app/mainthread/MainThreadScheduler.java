package app.mainthread;

import android.os.Handler;
import android.os.Looper;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * The Rx scheduler that runs work on the main (UI) thread, through a handler on the main looper.
 */
public final class MainThreadScheduler {
    private static Scheduler scheduler;

    public static synchronized Scheduler get() {
        if (scheduler == null) {
            Handler handler = new Handler(Looper.getMainLooper());
            scheduler = Schedulers.from(handler::post);
        }
        return scheduler;
    }
}
