package predicates;

import java.util.Set;
import java.util.function.Predicate;

import ru.dalvetix.model.ProfGroup;

/**
 * Keeps the groups whose id is in the given set.
 */
public final class HasIdPredicate implements Predicate<ProfGroup> {
    public final Set<Integer> ids;
    public final int kind;

    public HasIdPredicate(Set<Integer> ids, int kind) {
        this.ids = ids;
        this.kind = kind;
    }

    @Override
    public boolean test(ProfGroup group) {
        return ids.contains(group.id);
    }
}
