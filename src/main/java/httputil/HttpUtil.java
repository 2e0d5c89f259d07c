package httputil;

import java.util.concurrent.TimeUnit;

public final class HttpUtil {
    /**
     * Converts a time limit to whole milliseconds for HttpURLConnection. Negative or too large
     * limits are refused, and a positive limit never rounds down to 0 (which would mean "none").
     */
    public static int durationMillis(long duration, TimeUnit unit) {
        if (duration < 0) {
            throw new IllegalArgumentException("timeout < 0");
        }
        long millis = unit.toMillis(duration);
        if (millis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("timeout too large");
        }
        if (millis == 0 && duration > 0) {
            throw new IllegalArgumentException("timeout too small");
        }
        return (int) millis;
    }
}
