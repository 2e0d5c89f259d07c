package tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Predicate;

/**
 * A node of a tree of values. build makes the tree from a flat list: the values that the root
 * filter takes become the top nodes, and under each node go the values that the rules place
 * there, down to any depth. The root returned holds no value of its own.
 */
public class TreeBuilder<D, N extends TreeBuilder<D, N>> {

    /** How values hang together, and which node class holds them. */
    public interface NodeEquality<D> {
        /** True when child sits directly under parent. */
        boolean matches(D parent, D child);

        Object createNode();
    }

    public D data;
    public ArrayList<N> children = new ArrayList<>();
    /** Depth below the root: top nodes are at 0, the root at -1. */
    public int level;
    public boolean expanded;
    /** Marked as chosen by the screen showing the tree. */
    public boolean selected;

    /** Opens this node and every node under it. */
    public void expand() {
        expanded = true;
        for (N child : children) {
            child.expand();
        }
    }

    public static <D> TreeBuilder build(Collection<D> items, Predicate<? super D> rootFilter, NodeEquality<D> rules) {
        TreeBuilder root = (TreeBuilder) rules.createNode();
        root.level = -1;
        for (D item : items) {
            if (rootFilter.test(item)) {
                root.children.add(node(item, 0, items, rules));
            }
        }
        return root;
    }

    public static <D> TreeBuilder create(Collection<D> items, Predicate<? super D> rootFilter, NodeEquality<D> rules) {
        return build(items, rootFilter, rules);
    }

    private static <D> TreeBuilder node(D value, int level, Collection<D> items, NodeEquality<D> rules) {
        TreeBuilder node = (TreeBuilder) rules.createNode();
        node.data = value;
        node.level = level;
        for (D item : items) {
            if (item != value && rules.matches(value, item)) {
                node.children.add(node(item, level + 1, items, rules));
            }
        }
        return node;
    }
}
