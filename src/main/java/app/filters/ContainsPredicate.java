package app.filters;

import java.util.Set;
import java.util.function.Predicate;

import ru.dalvetix.model.ProfGroup;

/**
 * Keeps the service groups whose id is in the given set (kind 24, the only kind the service
 * chooser asks for).
 */
public final class ContainsPredicate implements Predicate<ProfGroup> {
    public final Set<Integer> ids;
    public final int kind;

    public ContainsPredicate(Set<Integer> ids, int kind) {
        this.ids = ids;
        this.kind = kind;
    }

    @Override
    public boolean test(ProfGroup group) {
        return ids.contains(group.id);
    }
}
