package predicates;

import java.util.function.Predicate;

import ru.dalvetix.model.ProfGroup;

/**
 * Filters over service groups.
 */
public final class GroupPredicates {

    /** Top groups: parent_id 0 (or less) marks a group with no parent. */
    public static final Predicate<ProfGroup> ROOT_GROUPS = group -> group.parent_id <= 0;
}
