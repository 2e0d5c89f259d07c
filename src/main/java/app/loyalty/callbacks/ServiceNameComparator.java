/*
 * Orders services by name, ignoring letter case, so "apple" sorts before "Banana" because 'a'
 * comes before 'b'.
 */
package app.loyalty.callbacks;

import java.util.Comparator;

import ru.dalvetix.model.IService;

public final class ServiceNameComparator implements Comparator {
    @Override
    public final int compare(Object o, Object o2) {
        IService iService = (IService) o;
        IService iService2 = (IService) o2;
        return iService.getName().compareToIgnoreCase(iService2.getName());
    }
}
