/*
 * Predicate that compares only the service id with the given one, so two services with the same id
 * match even if their other fields differ.
 */
package matchers;

import java.util.function.Predicate;

import ru.dalvetix.model.Service;

/**
 * Finds a service by id in a list.
 */
public final class IndexFinder implements Predicate<Service> {
    public final int id;
    public final int kind;

    public IndexFinder(int id, int kind) {
        this.id = id;
        this.kind = kind;
    }

    @Override
    public boolean test(Service service) {
        return service.id == id;
    }
}
