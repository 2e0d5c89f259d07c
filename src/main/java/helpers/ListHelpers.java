package helpers;

import java.util.List;

/**
 * Small steps for filling lists in loops.
 */
public final class ListHelpers {
    private ListHelpers() {
    }

    /** Adds the id to the list and returns the index moved on by step. */
    public static int addAndIncrement(int id, List<Integer> ids, int index, int step) {
        ids.add(id);
        return index + step;
    }
}
