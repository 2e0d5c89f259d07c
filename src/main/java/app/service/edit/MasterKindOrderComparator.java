/*
 * Sorts MasterKind entries for a MasterKindScreen, reading the screen's kindMap on every compare
 * call rather than keeping a copy, so edits to that map change later orderings.
 */
package app.service.edit;

import java.util.Comparator;

import ru.dalvetix.model.MasterKind;

public final class MasterKindOrderComparator implements Comparator<MasterKind> {

    public final MasterKindScreen owner;

    // kinds present in the owner's map come first, otherwise ordered by services group id
    @Override
    public final int compare(MasterKind masterKind1, MasterKind masterKind2) {

        // Both in the map or both out falls through to the group-id difference: ids 3 and 7 give
        // -4, so 3 sorts first.
        if (owner.kindMap.containsKey(masterKind1) && owner.kindMap.containsKey(masterKind2) ||
                !owner.kindMap.containsKey(masterKind1) && !owner.kindMap.containsKey(masterKind2))
            return masterKind1.services_group_id - masterKind2.services_group_id;
        else if (owner.kindMap.containsKey(masterKind1) && !owner.kindMap.containsKey(masterKind2))
            return -1;
        else
            return 1;
    }

    public MasterKindOrderComparator(MasterKindScreen instance) {
        this.owner = instance;
    }

}
