/*
 * Predicate over ProfGroup objects that, given a reference group, matches either that same group
 * or its direct children, depending on mode.
 */
package app.api.callbacks;

import app.function.Predicate;

import ru.dalvetix.model.ProfGroup;

public final class ProfGroupFilter implements Predicate {
    public final int mode;
    public final ProfGroup group;

    public ProfGroupFilter(ProfGroup profGroup, int mode) {
        this.mode = mode;
        this.group = profGroup;
    }

    // Mode 0 matches the group itself, any other mode matches its direct children
    @Override
    public boolean apply(Object obj) {
        ProfGroup profGroup = (ProfGroup) obj;
        switch (mode)
        {
            case 0:
                if (profGroup.id == this.group.id)
                    return true;
                return false;
        }

        // Reached for any nonzero mode. Example: with group id 5 and mode 1, a candidate with
        // parent_id 5 matches, while a grandchild with parent_id 9 does not.
        if (profGroup.parent_id == this.group.id)
            return true;
        return false;
    }
}
