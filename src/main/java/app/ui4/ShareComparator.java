/*
 * Orders category labels by their share in the given map, largest first.
 */
package app.ui4;

import java.util.Comparator;
import java.util.HashMap;

public final class ShareComparator implements Comparator {
    public final HashMap shares;


    public ShareComparator(HashMap shares) {
        this.shares = shares;
    }


    @Override
    public int compare(Object o1, Object o2) {
        Float s1 = (Float) shares.get((String) o1);
        Float s2 = (Float) shares.get((String) o2);
        // The arguments are swapped for descending order, e.g. 0.6 against 0.4 gives a negative
        // result, so 0.6 sorts first; a label missing from the map unboxes null and throws.
        int result = Float.compare(s2, s1);
        return result;
    }
}
