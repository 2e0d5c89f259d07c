package app.service;

import android.app.Activity;
import android.content.Context;

import app.ipc.MessageListener;

public final class AppServiceManager {

    /**
     * This class never assigns the shared instance, so it stays null until something outside sets
     * it.
     */
    public static AppServiceManager instance;

    public Context context;

    public MessageListener listener;

    public final void requestAccess(Activity activity, int code) {
        throw null;
    }

    public final boolean isStarted() {
        throw null;
    }

    public final boolean isReady() {
        throw null;
    }

    public final boolean isRunning() {
        throw null;
    }

    public final void runWhenBound(final Runnable runnable) {
        throw null;
    }

    public final boolean tryBind(Context context) {
        throw null;
    }

    /**
     * True when the installed SMS app offers no service to bind to: a version from before the
     * service existed. Not installed counts as not outdated.
     */
    public final boolean isOutdated() {
        try {
            android.content.pm.PackageInfo info = context.getPackageManager()
                    .getPackageInfo("ru.dalvetix.moiprofisms", android.content.pm.PackageManager.GET_SERVICES);
            return info.services == null || info.services.length == 0;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * This class never reads or writes this flag itself.
     */
    public boolean bound;
}
