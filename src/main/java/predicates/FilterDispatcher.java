package predicates;

import java.util.function.Predicate;

import ru.dalvetix.model.customergroups.CustomerGroup;

/**
 * A filter bound to one value; the kind picks the test (kind 7: an id equal to the group's id).
 */
public final class FilterDispatcher implements Predicate<Object> {
    public final Object target;
    public final int kind;

    public FilterDispatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean test(Object value) {
        if (kind != 7) {
            throw new IllegalStateException("kind " + kind + " is not a filter");
        }
        return value != null && ((Integer) value) == ((CustomerGroup) target).id;
    }
}
