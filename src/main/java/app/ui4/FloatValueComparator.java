package app.ui4;

import java.util.Comparator;
import java.util.Map;

public final class FloatValueComparator implements Comparator {

    public final Map<String, Float> values;

    public FloatValueComparator(final Map<String, Float> values) {
        this.values = values;
    }

    @Override
    public int compare(final Object a, final Object b) {
        // Sorts keys by descending value. Any gap between values counts, however small.
        // For example, 2.5 vs 2.0 gives a negative result.
        return Float.compare(values.get(b), values.get(a));

    }
}
