/*
 * Orders Event objects by ascending start_slot, for use wherever a raw Comparator is expected.
 */
package app.ui4;

import java.util.Comparator;

import ru.dalvetix.model.Event;

public final class EventStartComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        Event e1 = (Event) o1;
        Event e2 = (Event) o2;

        // Signum reduces the difference to -1, 0 or 1; slots 3 and 7 give -1.
        return (int) Math.signum(e1.start_slot - e2.start_slot);
    }
}
