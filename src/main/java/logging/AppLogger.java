/*
 * Writes each message twice: once to logcat at the matching priority, and once as a timestamped
 * line appended to a file under files/logs. Subclasses choose another file name through the
 * protected constructor. debug, info, error and report only forward to d, log and logException.
 */
package logging;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's file log: each line goes to logcat and to a file in the log folder, which LogSender
 * zips and sends.
 */
public class AppLogger {

    public static AppLogger instance;

    private final File file;

    public AppLogger(Context context) {
        this(context, "app.log");
    }

    protected AppLogger(Context context, String fileName) {
        File dir = new File(getLogDirPath(context));
        // The result of mkdirs is ignored. If the folder is missing, later writes fail and are
        // only reported to logcat.
        dir.mkdirs();
        file = new File(dir, fileName);
    }

    public static String getLogDirPath(Context context) {
        return new File(context.getFilesDir(), "logs").getPath();
    }

    public void log(String tag, String message) {
        // String.valueOf turns a null message into the text "null" before it reaches logcat.
        Log.i(tag, String.valueOf(message));
        write("I", tag, message);
    }

    public void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
        write("D", tag, message);
    }

    public void debug(String tag, String message) {
        d(tag, message);
    }

    public void info(String tag, String message) {
        log(tag, message);
    }

    public void error(Throwable t) {
        logException(t);
    }

    public void logException(Throwable t) {
        // The full stack trace is rendered to text once and then used for both logcat and the
        // file.
        StringWriter trace = new StringWriter();
        t.printStackTrace(new PrintWriter(trace));
        Log.e("AppLogger", trace.toString());
        write("E", "exception", trace.toString());
    }

    public void report(Throwable t) {
        logException(t);
    }

    private synchronized void write(String level, String tag, String message) {
        // Locale.US keeps the digits and separators the same whatever the device language is.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // Opened in append mode and closed after each line, so every line is flushed at once. The
        // method is synchronized, so lines from different threads do not interleave within one
        // instance.
        try (FileWriter out = new FileWriter(file, true)) {
            out.write(time + " " + level + "/" + tag + ": " + message + "\n");
        } catch (IOException e) {
            // A failed write never reaches the caller and only leaves a warning in logcat.
            Log.w("AppLogger", "log file not written", e);
        }
    }
}
