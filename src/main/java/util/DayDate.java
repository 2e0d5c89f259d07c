/*
 * Keeps a day as its "yyyy-MM-dd" text, and reads it back as midnight in the default time zone.
 */
package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A day as the server names it, "yyyy-MM-dd".
 */
public final class DayDate {
    public final String value;

    public DayDate(Date date) {
        this.value = format().format(date);
    }

    /** The day at 00:00. */
    public Date toDate() {
        try {
            return format().parse(value);
        } catch (ParseException e) {
            // value is only ever set through format(), so the same pattern always reads it back.
            throw new IllegalStateException(e);
        }
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }
}
