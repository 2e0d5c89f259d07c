package logging;

import android.content.Context;

/**
 * The event log: the same file log as AppLogger, kept in a file of its own.
 */
public final class AppLog extends AppLogger {

    public static AppLog instance;

    public AppLog(Context context) {
        super(context, "events.log");
    }
}
