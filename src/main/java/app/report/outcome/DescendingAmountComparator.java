/*
 * Orders names largest first by their BigDecimal amounts in a TreeMap.
 */
package app.report.outcome;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.TreeMap;

public final class DescendingAmountComparator implements Comparator<String> {
    public final TreeMap<String, BigDecimal> amounts;

    public DescendingAmountComparator(TreeMap<String, BigDecimal> amounts) {
        this.amounts = amounts;
    }

    @Override public final int compare(String x1, String x2) {
        // The arguments are swapped to get descending order; a name missing from the map throws
        // NullPointerException.
        return amounts.get(x2).compareTo(amounts.get(x1));
    }
}
