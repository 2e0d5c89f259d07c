package common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A day as the server writes it, "yyyy-MM-dd".
 */
public final class ServerDate {
    public static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public final String value;

    public ServerDate(String value) {
        this.value = value;
    }

    /** The day at 00:00; an unreadable value gives today. */
    public Date toDate() {
        try {
            synchronized (FORMAT) {
                return FORMAT.parse(value);
            }
        } catch (ParseException e) {
            return new Date();
        }
    }
}
