/*
 * Builds and walks a tree of service groups and services for selection. buildTree recurses from a
 * group, adding subgroup subtrees first and then the group's services. expandMatching opens the
 * paths to matching nodes, and collectVisible flattens the expanded parts into display rows in
 * tree order.
 */
package app.servicetree;

import actions.ActivityResultAction;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.Service;

import tree.TreeBuilder;

import utils.AppUtils;

public final class ServiceTreeNode extends TreeBuilder<ServiceSelectionNode, ServiceTreeNode> {
  @Override
  public boolean equals(Object other) {
    // A non-node argument throws ClassCastException, and a group node is never equal to a service
    // node.
    ServiceTreeNode node = (ServiceTreeNode) other;
    if (data.group != null && node.data.group != null) {
      return data.group.id == node.data.group.id;
    }
    if (data.service != null && node.data.service != null) {
      return data.service.id == node.data.service.id;
    }
    return false;
  }

  public static ServiceTreeNode buildTree(ProfGroup group,
                                          List<ProfGroup> allGroups,
                                          int level,
                                          List<Service> allServices) {
    ServiceTreeNode root = new ServiceTreeNode();
    ServiceSelectionNode node = new ServiceSelectionNode();
    root.data = node;
    node.group = group;
    root.level = level;
    root.children = new ArrayList<>();

    // A subgroup with no subgroups and no services returns null and is dropped, so empty branches
    // are pruned.
    List<ProfGroup> children = AppUtils.filter(allGroups, new ParentGroupPredicate(group, 0));
    if (!children.isEmpty()) {
      for (ProfGroup child : children) {
        ServiceTreeNode childEntry = ServiceTreeNode.buildTree(child, allGroups, level + 1, allServices);
        if (childEntry != null) {
          root.children.add(childEntry);
        }
      }
    }
    // Services are picked by ActivityResultAction with this group and mode 22; each becomes a leaf
    // one level deeper, added after all subgroups.
    List<Service> childServices = AppUtils.filter(allServices, new ActivityResultAction(group, 22));
    for (Service s : childServices) {
      ServiceTreeNode serviceNodR = new ServiceTreeNode();
      ServiceSelectionNode serviceNode = new ServiceSelectionNode();
      serviceNodR.data = serviceNode;
      serviceNode.service = s;
      serviceNodR.level = level + 1;
      root.children.add(serviceNodR);
    }

    // Returning null tells the calling loop to skip this group.
    if (!root.children.isEmpty()) {
      return  root;
    } else {
      return null;
    }
  }

  public void expandAll() {
    expand();
  }

  /** Expands every node above a node that matches; tells whether this subtree holds a match. */
  public boolean expandMatching(Predicate<ServiceTreeNode> matcher) {
    boolean found = false;
    for (ServiceTreeNode child : children) {
      // The recursive call sits left of ||, so every child's subtree is expanded first. The
      // matcher is tried on the child itself only if its subtree held no match, and |= keeps the
      // loop going over all children.
      found |= child.expandMatching(matcher) || matcher.test(child);
    }
    if (found) {
      // A node is never collapsed here; one that is already open stays open when nothing matches.
      expanded = true;
    }
    return found;
  }

  /** Adds the rows shown under this node, in order: each child, then its own rows if expanded. */
  public void collectVisible(ArrayList<ServiceTreeNode> rows) {
    // Depth-first pre-order; a collapsed child adds only its own row.
    for (ServiceTreeNode child : children) {
      rows.add(child);
      if (child.expanded) {
        child.collectVisible(rows);
      }
    }
  }

  public int countVisible() {
    ArrayList<ServiceTreeNode> rows = new ArrayList<>();
    // A collapsed node counts 0 rows, and this node's own row is never counted.
    if (expanded) {
      collectVisible(rows);
    }
    return rows.size();
  }
}
