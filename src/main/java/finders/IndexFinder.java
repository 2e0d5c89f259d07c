/*
 * Predicate over group tree nodes. It matches only a node that has a group whose id equals
 * groupId; a node with no group never matches.
 */
package finders;

import java.util.function.Predicate;

import ru.dalvetix.screens.ServiceSpecializationGroupActivity;

/**
 * Matches the tree node of the group with the given id.
 */
public final class IndexFinder implements Predicate<ServiceSpecializationGroupActivity.GroupNode> {
    public final int groupId;
    public final int kind;

    public IndexFinder(int groupId, int kind) {
        this.groupId = groupId;
        this.kind = kind;
    }

    @Override
    public boolean test(ServiceSpecializationGroupActivity.GroupNode node) {
        return node.group != null && node.group.id == groupId;
    }
}
