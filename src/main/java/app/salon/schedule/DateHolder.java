/*
 * Mutable holder for one Date that code can replace in place.
 */
package app.salon.schedule;

import java.util.Date;

public final class DateHolder {

    public Date date;

    public DateHolder(Date date) {
        this.date = date;
    }
}
