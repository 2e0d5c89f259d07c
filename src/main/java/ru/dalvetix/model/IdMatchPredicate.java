/*
 * Matches items of several types by their integer id against one fixed targetId, for use with
 * lookup helpers such as AppUtils.findMatch.
 */
package ru.dalvetix.model;

import java.util.function.Predicate;

import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.screens.ServiceSpecializationGroupActivity;

public final class IdMatchPredicate implements Predicate {
    public final int kind;
    public final int targetId;

    // kind selects which item type is matched against targetId
    @Override
    public final boolean test(Object param1Object) {
        switch (kind) {
            case 0:
            {
                ContactService contactService = (ContactService) param1Object;
                return contactService.id == targetId;
            }
            case 1:
            {
                Notification notification = (Notification) param1Object;
                return notification.id == targetId;
            }
            case 2:
            {
                // A group node without a group never matches instead of failing on null.
                ProfGroup group = ((ServiceSpecializationGroupActivity.GroupNode) param1Object).group;
                return group != null && group.id == targetId;
            }
            // Kinds other than 0, 1 and 2 read the item as a CustomerGroup.
            default:
                return ((CustomerGroup) param1Object).id == targetId;
        }
    }

    /**
     * targetId comes first and kind second, as in new IdMatchPredicate(serviceId, 0).
     */
    public IdMatchPredicate(final int targetId, final int kind) {
        this.kind = kind;
        this.targetId = targetId;
    }
}
