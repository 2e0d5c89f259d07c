package catalog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import ru.dalvetix.model.ProfGroup;

/**
 * The tree of service groups, built from the flat list by parent_id.
 */
public final class ProfGroupTree {
    private ProfGroupTree() {
    }

    public static final class ProfGroupNode {
        /** Null only for the root. */
        public final ProfGroup group;
        public final ArrayList<ProfGroupNode> children = new ArrayList<>();

        public ProfGroupNode(ProfGroup group) {
            this.group = group;
        }

        /** A root without a group whose children are the groups with the given ids. */
        public static ProfGroupNode createRoot(List<ProfGroup> groups, Set<Integer> ids) {
            ProfGroupNode root = new ProfGroupNode(null);
            for (ProfGroup group : groups) {
                if (ids.contains(group.id)) {
                    root.children.add(build(group, groups));
                }
            }
            return root;
        }

        static ProfGroupNode build(ProfGroup group, List<ProfGroup> groups) {
            ProfGroupNode node = new ProfGroupNode(group);
            for (ProfGroup child : groups) {
                if (child.parent_id == group.id && child.id != group.id) {
                    node.children.add(build(child, groups));
                }
            }
            return node;
        }

        /** Every group of the tree, parents before their children. */
        public ArrayList<ProfGroup> toProfGroups() {
            ArrayList<ProfGroup> result = new ArrayList<>();
            addTo(result);
            return result;
        }

        void addTo(ArrayList<ProfGroup> result) {
            if (group != null) {
                result.add(group);
            }
            for (ProfGroupNode child : children) {
                child.addTo(result);
            }
        }

        /** Adds the id of every group of the tree. */
        public void collectServiceIds(Set<Integer> ids) {
            if (group != null) {
                ids.add(group.id);
            }
            for (ProfGroupNode child : children) {
                child.collectServiceIds(ids);
            }
        }
    }
}
