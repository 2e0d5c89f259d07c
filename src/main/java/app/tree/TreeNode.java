package app.tree;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.MultiPurposeHandler;

import app.function.Predicate;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.dalvetix.screens.common.dialogs.ServiceLookupActivity;

/**
 * Self-typed node: N is the concrete node class, so parent and children keep that subclass type.
 */
public class TreeNode<T, N extends TreeNode<T, N>> {
    public interface NodeFactory<T, N> {}

    public T value;
    public N parent;
    // Direct children; stays null for a node without children.
    public ArrayList<N> children;
    public int depth;

    // Set only on the root made by buildSorted; counting and collecting work only where it is set.
    public boolean sorted = false;

    /**
     * Builds the node for value and, recursively, its subtree. ch is the full list, filtered again
     * at every level with an MultiPurposeHandler made from factory and value. Depth grows by one per level.
     */
    public static <T, N extends TreeNode<T, N>> N build(T value, N parent, List<T> ch, int depth, NodeFactory<T, N> factory) {
        // Every node is created as a service lookup node.
        final N n = (N) new ServiceLookupActivity.GroupNode();
        n.value = value;
        n.parent = parent;
        n.depth = depth;

        ArrayList<T> children = AppUtils.filter(ch, new MultiPurposeHandler(factory, value, 15));
        // A leaf keeps children null, which the counting and collecting methods treat as having no
        // children.
        if(children.isEmpty()) return n;
        n.children = new ArrayList<N>();
        for(T subNode: children) {
            n.children.add(build(subNode, n, ch, depth + 1, factory));
        }
        return n;
    }

    /**
     * The returned root has no value. Its children are the entries of values that pass filter,
     * each built at depth 0.
     */
    public static <T, N extends TreeNode<T, N>> N buildSorted(
            List<T> values, Predicate<T> filter, NodeFactory<T, N> factory) {
        N n = (N) new ServiceLookupActivity.GroupNode();
        n.children = new ArrayList<N>();
        ArrayList<T> rootChildren = AppUtils.filter(values, filter);
        for(T value: rootChildren) {
            n.children.add(build(value, n, values, 0, factory));
        }

        // Only the top level is sorted, by natural order, and the cast throws unless the node
        // class implements Comparable. Deeper levels keep the order of ch.
        ArrayList<Comparable> cq = new ArrayList<Comparable>();
        for(N value: n.children) cq.add((Comparable) value);
        Collections.sort(cq);
        n.children.clear();
        for(Comparable c: cq) n.children.add((N) c);

        n.sorted = true;

        return n;
    }

    /**
     * Adds one per child plus that child's own count. A node without sorted set contributes 0.
     */
    public final int countDescendants() {
        int count = 0;
        if(sorted && children != null)
            for(N c: children) {
                count++;
                count += c.countDescendants();
            }
        return count;
    }

    /**
     * Appends children in order, each followed by its own descendants. Does nothing unless sorted
     * is set.
     */
    public final void collectDescendants(ArrayList<N> list) {
        if(children == null || !sorted) return;
        for(N c: children) {
            list.add(c);
            if(c.children != null && !c.children.isEmpty())
                c.collectDescendants(list);
        }
    }

}
