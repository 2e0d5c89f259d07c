/*
 * Mutable holder for a single Date that may be null and can be replaced after construction.
 */
package app.slots3;

import java.util.Date;

public final class DateHolder {
    public Date date;

    public DateHolder(Date date) {
        this.date = date;
    }
}
