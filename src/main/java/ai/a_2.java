package ai;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * The app's background scheduler for requests, under its shrunk name: c() is the I/O scheduler.
 */
public final class a_2 {
    public static Scheduler c() {
        return Schedulers.io();
    }
}
