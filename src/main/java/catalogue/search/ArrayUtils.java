package catalogue.search;

/**
 * Sticky marker event: posted when the client goes to the catalogue from a promoted entry of the
 * "interesting" screen; the booking screens read it while it is set and clear it when they finish.
 * It also holds the sorted-key array helpers that util.IntObjectMap uses.
 */
public final class ArrayUtils {
    /** The attributes of ru.eldenex.screens.dashboard.view.TariffView; index 0 is closable. */
    public static final int[] tariffViewAttrs = ru.dalvetix.client.R.styleable.TariffView;
    public static final int[] dropdownLayoutAttrs = ru.dalvetix.client.R.styleable.DropdownLayout;


    /**
     * A capacity for an int-keyed array of at least need slots: the largest count of 4-byte
     * entries that fits a power-of-two allocation minus 12 bytes of header.
     */
    public static int idealSize(int need) {
        for (int i = 4; i < 32; i++) {
            if (need * 4 <= (1 << i) - 12) {
                return ((1 << i) - 12) / 4;
            }
        }
        return need;
    }

    /**
     * The index of value among the first size entries of the sorted keys, or, when absent, the
     * bitwise complement of the index where it would be inserted.
     */
    public static int binarySearch(int[] keys, int size, int value) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            if (keys[mid] < value) {
                lo = mid + 1;
            } else if (keys[mid] > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return ~lo;
    }
}
