package sorting;

import java.util.Comparator;

import ru.dalvetix.model.Metro;

/**
 * Orders metro stations by name, as the station list shows them.
 */
public final class MetroComparator implements Comparator<Metro> {
    public static final MetroComparator INSTANCE = new MetroComparator();

    @Override
    public int compare(Metro a, Metro b) {
        return a.name.compareTo(b.name);
    }
}
