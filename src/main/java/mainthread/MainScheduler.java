/*
 * Wraps a main-looper Handler in an Executor and turns it into one shared RxJava scheduler, which
 * mainThread returns each time.
 */
package mainthread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Rx scheduler that runs work on the main (UI) thread.
 */
public final class MainScheduler {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Scheduler MAIN = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            // post always queues the task, so it never runs inline, even when the caller is
            // already on the main thread.
            HANDLER.post(command);
        }
    });

    private MainScheduler() {
    }

    public static Scheduler mainThread() {
        return MAIN;
    }
}
