/*
 * Orders String keys largest first by their Float amounts in a raw Map.
 */
package app.report.outcome;

import java.util.Comparator;
import java.util.Map;

public final class AmountComparator<T> implements Comparator<T> {
    public final Map amounts;

    public AmountComparator(Map amounts) {
        this.amounts = amounts;
    }

    // Descending by amount.
    @Override
    public final int compare(T o1, T o2) {
        // With o1 at 2.5 and o2 at 4.0 the result is 1500, so o1 sorts later; gaps under 0.001
        // truncate to 0 and count as equal.
        float v2 = ((Float) amounts.get((String) o2)) - ((Float) amounts.get((String) o1));
        return (int) (v2 * 1000);
    }
}
