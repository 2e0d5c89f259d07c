package data;

import java.util.Set;
import java.util.function.Predicate;

import ru.dalvetix.model.Service;

/**
 * Takes the services whose id is in a set; kind picks how the set is read.
 */
public final class ServiceIdFilter implements Predicate<Service> {
    public final Set<Integer> ids;
    public final int kind;

    public ServiceIdFilter(Set<Integer> ids, int kind) {
        this.ids = ids;
        this.kind = kind;
    }

    @Override
    public boolean test(Service service) {
        switch (kind) {
            case 0:
                // Salon services that at least one master provides.
                return ids.contains(service.id);
            default:
                throw new IllegalStateException("kind " + kind + " is not a filter");
        }
    }
}
