/*
 * Checks that DescendingAmountComparator orders category names by their amounts in the given map,
 * largest first.
 */
package app.report.outcome;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;

/** The outcome report lists its categories by amount, the largest first. */
public class DescendingAmountComparatorTest {

    @Test
    public void largerAmountsComeFirst() {
        TreeMap<String, BigDecimal> amounts = new TreeMap<>();
        amounts.put("Аренда", new BigDecimal("15000"));
        amounts.put("Материалы", new BigDecimal("4200.50"));
        amounts.put("Реклама", new BigDecimal("9000"));
        // The TreeMap yields the names alphabetically, so the sort must reorder them: 15000, 9000
        // and 4200.50 give Аренда, Реклама, Материалы.
        List<String> names = new ArrayList<>(amounts.keySet());
        names.sort(new DescendingAmountComparator(amounts));
        assertEquals(Arrays.asList("Аренда", "Реклама", "Материалы"), names);
    }
}
