/*
 * Orders string keys by their BigDecimal amounts in the given TreeMap, largest first.
 */
package app.ui4;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.TreeMap;

public final class DescendingAmountComparator implements Comparator<String> {
    public final TreeMap<String, BigDecimal> amounts;

    public DescendingAmountComparator(TreeMap<String, BigDecimal> treeMap) {
        amounts = treeMap;
    }

    @Override
    public final int compare(String k1, String k2) {
        // Swapping the operands reverses the order, so a key worth 9 sorts before one worth 5.
        return amounts.get(k2).compareTo(amounts.get(k1));
    }
}
