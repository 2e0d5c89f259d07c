/*
 * Orders IService objects by name ignoring case, for sorting the service list; any other element
 * type fails the cast.
 */
package registration.steps;

import java.util.Comparator;

import ru.dalvetix.model.IService;

public final class ServiceNameComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {

        final IService first = (IService) o1;
        final IService second = (IService) o2;

        return first.getName().compareToIgnoreCase(second.getName());
    }
}
