/*
 * Orders IService items alphabetically by name, ignoring case. Names must be non-null, and
 * non-IService arguments fail the cast.
 */
package support.functions;

import java.util.Comparator;

import ru.dalvetix.model.IService;

public final class ServiceNameComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        IService first = (IService) o1;
        IService second = (IService) o2;
        return first.getName().compareToIgnoreCase(second.getName());
    }
}
