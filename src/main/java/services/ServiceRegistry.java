package services;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The app-wide holder of background services: one worker thread whose handler runs posted jobs
 * off the main thread.
 */
public final class ServiceRegistry {

    public static ServiceRegistry instance;

    public static final Handler scheduler;

    static {
        HandlerThread thread = new HandlerThread("ServiceRegistry");
        thread.start();
        scheduler = new Handler(thread.getLooper());
    }
}
