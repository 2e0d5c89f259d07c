package sorting;

import java.util.Comparator;

import ru.dalvetix.model.Photo;

/**
 * Orders of portfolio photos. DEFAULT_ORDER puts the newest (highest server id) first.
 */
public final class PhotoComparators {
    public static final Comparator<Photo> DEFAULT_ORDER = new Comparator<Photo>() {
        @Override
        public int compare(Photo a, Photo b) {
            return Integer.compare(b.id, a.id);
        }
    };

    private PhotoComparators() {
    }
}
