package collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Kotlin's collection helpers under the names the shrinker gave them: plus and joinToString.
 */
public final class CollectionHelpers {

    private CollectionHelpers() {
    }

    /** A new list of the items followed by element. */
    public static <T> List<T> plus(Collection<? extends T> items, T element) {
        ArrayList<T> result = new ArrayList<>(items.size() + 1);
        result.addAll(items);
        result.add(element);
        return result;
    }

    /**
     * The items' texts joined by separator between prefix and postfix. A null prefix or postfix
     * is empty, as are the parts that the defaults mask leaves to Kotlin's defaults; no transform
     * is applied.
     */
    public static String joinToString(Iterable<?> items, CharSequence separator, CharSequence prefix,
                                      CharSequence postfix, Object transform, int defaults) {
        StringBuilder builder = new StringBuilder();
        builder.append(prefix == null || (defaults & 2) != 0 ? "" : prefix);
        CharSequence sep = separator == null || (defaults & 1) != 0 ? ", " : separator;
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                builder.append(sep);
            }
            builder.append(item);
            first = false;
        }
        builder.append(postfix == null || (defaults & 4) != 0 ? "" : postfix);
        return builder.toString();
    }
}
