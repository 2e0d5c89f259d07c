package registration.steps;

import java.util.Comparator;

import ru.dalvetix.model.IService;

/**
 * Orders services by name with case ignored. Elements must be IService with non-null names, or the
 * cast or compare throws.
 */
public final class ServiceNameComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {

        final IService client1 = (IService) o1;
        final IService client2 = (IService) o2;

        return client1.getName().compareToIgnoreCase(client2.getName());
    }
}
