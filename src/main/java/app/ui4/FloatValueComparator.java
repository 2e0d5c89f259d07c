package app.ui4;

import java.util.Comparator;
import java.util.Map;

public final class FloatValueComparator implements Comparator {

    public final Map<String, Float> v;

    public FloatValueComparator(final Map<String, Float> v) {
        this.v = v;
    }

    @Override
    public int compare(final Object a, final Object b) {
        // Sorts keys by descending value. Scaling by 1000 keeps gaps of 0.001 or more from
        // truncating to 0. For example, 2.5 vs 2.0 gives -500.
        final float val = (v.get(b) - v.get(a)) * 1000;
        return (int) val;

    }
}
