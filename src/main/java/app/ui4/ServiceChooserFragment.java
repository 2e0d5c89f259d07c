/*
 * Lets the user pick a service to create from a tree of profession groups, keeping only the top
 * groups tied to the account's professions. The tree is made of ProfGroupNode objects built from
 * the repository's cached groups or, when that list is empty, from an API call. GroupAdapter shows
 * the tree as an expandable list by flattening the open nodes into visibleNodes, and
 * ServiceListAdapter lists each top group's template services for search. Typing in the search
 * view swaps the RecyclerView between the two adapters. Picking a childless group or a template
 * row calls the host ServiceActivity or ProfessionServiceCreateActivity with a service name and a
 * group id.
 */
package app.ui4;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.list.DividerItemDecoration;

import app.api.callbacks.CustomerApi;
import config.AppConfig;
import app.filters.ContainsPredicate;
import app.matchers.ContactMatcher;
import repository.EventRepository;
import app.servicetree.ParentGroupPredicate;
import app.salon.ui.ViewUtils;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.StringMatchPredicate;
import ru.dalvetix.screens.ServiceActivity;
import ru.dalvetix.screens.profs_service_flow.ProfessionServiceCreateActivity;
import ru.dalvetix.view.TransparentButton;

public class ServiceChooserFragment extends BaseScreenFragment {

    public GroupAdapter groupAdapter;
    public ServiceListAdapter serviceAdapter;
    public RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_choose_service_from_base, container, false);
        TransparentButton addManualy = (TransparentButton) v.findViewById(R.id.choose_service_form_base_add_manualy);
        addManualy.setOnClickListener(clickListener);

        // The layout is shared with registration's ServiceFromBaseFragment, whose list there is a
        // HeaderListView; here the rows go into a RecyclerView put in its place.
        View listView = v.findViewById(R.id.choose_service_form_base_list);
        // Adding the RecyclerView at the old list's index before removing the old list keeps
        // sibling order. Copying the id and layout params keeps any layout rules for that id
        // working.
        ViewGroup listParent = (ViewGroup) listView.getParent();
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setId(listView.getId());
        listParent.addView(recyclerView, listParent.indexOfChild(listView), listView.getLayoutParams());
        listParent.removeView(listView);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

        groupAdapter = new GroupAdapter();
        recyclerView.setAdapter(groupAdapter);

        List<ProfGroup> list = EventRepository.getProfGroups();
        // Ids taken from the account's professions; createRoot uses them to choose which top-level
        // groups appear.
        final HashSet<Integer> selectedIds = new HashSet<>(AppUtils.map(
                GlobalData.getInstance().getAccount().getProfessions(), ContactMatcher.PROFESSION_ID));
        serviceAdapter = new ServiceListAdapter();
        if (!list.isEmpty()) {
            ProfGroupNode root = ProfGroupNode.createRoot(list, selectedIds);
            // A tree with a single top group is opened fully so its contents show at once; the
            // network path below does not do this.
            if (root.children.size() == 1) {
                root.expandAll();
            }
            // The root, visibleNodes and the notify must change together, since getItemCount and
            // onBindViewHolder read visibleNodes.
            groupAdapter.root = root;
            groupAdapter.visibleNodes.clear();
            root.flatten(groupAdapter.visibleNodes);
            groupAdapter.notifyDataSetChanged();
            serviceAdapter.rebuildItems(root);
        } else {
            // An empty repository list triggers a fetch; on failure nothing is filled in and the
            // list stays empty.
            AppUtils.setProfGroupsCached(false);
            CustomerApi.getInstance().getMasterKindsGroups(new Callback<List<ProfGroup>>() {
                @Override
                public void success(List<ProfGroup> profGroups, Response response) {
                    ProfGroupNode root = ProfGroupNode.createRoot(profGroups, selectedIds);
                    groupAdapter.root = root;
                    groupAdapter.visibleNodes.clear();
                    root.flatten(groupAdapter.visibleNodes);
                    groupAdapter.notifyDataSetChanged();
                    serviceAdapter.rebuildItems(root);
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }

        // Throws NullPointerException if AppConfig.instance is not set.
        Objects.requireNonNull(AppConfig.instance);

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this flag, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Drops menu items already added by the activity or other fragments, so only this screen's
        // menu shows.
        menu.clear();
        inflater.inflate(R.menu.choose_service_from_base, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A blank query shows the group tree and any other query shows the flat service
                // list; filtering runs either way so the service list matches the text. Returning
                // false leaves SearchView's default handling in place.
                recyclerView.setAdapter(TextUtils.isEmpty(query) ? groupAdapter : serviceAdapter);
                serviceAdapter.filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                recyclerView.setAdapter(TextUtils.isEmpty(query) ? groupAdapter : serviceAdapter);
                serviceAdapter.filter(query);
                return false;
            }
        });
    }

    /**
     * One node of the group tree. The root has no group and is always expanded, its children sit
     * at depth 0, and template services become leaf nodes with group id -1.
     */
    public static final class ProfGroupNode {
        public ProfGroup group;
        public ProfGroupNode parent;
        public ArrayList<ProfGroupNode> children;
        public int depth;
        public boolean expanded = false;

        public static ProfGroupNode createRoot(List<ProfGroup> list, HashSet<Integer> selectedIds) {
            ProfGroupNode root = new ProfGroupNode();
            root.children = new ArrayList<>();
            // Only groups passing ContainsPredicate with selectedIds become top-level nodes; their
            // subtrees are built from the whole list.
            for (ProfGroup group: AppUtils.filter(list, new ContainsPredicate(selectedIds, 24))) {
                root.children.add(buildNode(group, root, list, 0));
            }
            root.expanded = true;
            return root;
        }

        public static ProfGroupNode buildNode(ProfGroup group, ProfGroupNode parent, List<ProfGroup> list, int depth) {
            ProfGroupNode node = new ProfGroupNode();
            node.group = group;
            node.parent = parent;
            node.depth = depth;
            // Children are found by rescanning the full list with ParentGroupPredicate at every
            // node, so each node costs one pass over the list.
            ArrayList<ProfGroup> children = AppUtils.filter(list, new ParentGroupPredicate(group, 1));
            // A node with sub-groups ignores its own templates, and only a node without sub-groups
            // turns its templates into rows. With neither, its children stay null and it is a
            // leaf.
            if (!children.isEmpty()) {
                node.children = new ArrayList<>();
                for (ProfGroup child : children) {
                    node.children.add(buildNode(child, node, list, depth + 1));
                }
            } else if (group.templates != null) {
                // leaf groups show their template services as pseudo groups with id -1
                node.children = new ArrayList<>();
                for (MasterKind.TemplateService ts : group.templates) {
                    ProfGroup templateGroup = new ProfGroup();
                    templateGroup.id = -1;
                    // The pseudo group keeps the real group's id as parent_id, and its node's
                    // parent is the real node, which selectClickListener reads to get the group
                    // id.
                    templateGroup.parent_id = group.id;
                    templateGroup.name = ts.name;

                    ProfGroupNode profGroupNode = new ProfGroupNode();
                    profGroupNode.group = templateGroup;
                    profGroupNode.parent = node;
                    profGroupNode.depth = depth + 1;
                    node.children.add(profGroupNode);
                }
            }
            return node;
        }

        /**
         * Recursively marks this node and every descendant as expanded.
         */
        public void expandAll() {
            expanded = true;
            if (children != null) {
                for (ProfGroupNode child : children) {
                    child.expandAll();
                }
            }
        }

        /**
         * A pre-order walk that adds the id of every node with a group, pseudo nodes included as
         * -1; the root adds nothing.
         */
        public void collectIds(HashSet<Integer> ids) {
            if (group != null) {
                ids.add(group.id);
            }
            if (children != null) {
                for (ProfGroupNode child : children) {
                    child.collectIds(ids);
                }
            }
        }

        /**
         * Returns the parent of the first node, in pre-order, whose group name equals name, not
         * the match itself; for a template row that parent is its owning group. Returns null when
         * nothing matches, and name must not be null.
         */
        public ProfGroupNode findByName(String name) {
            if (group != null && name.equals(group.name)) {
                return parent;
            }
            if (children != null) {
                for (ProfGroupNode child : children) {
                    ProfGroupNode result = child.findByName(name);
                    if (result != null) {
                        return result;
                    }
                }
            }
            return null;
        }

        /**
         * For each top-level group, replaces its templates with all templates in its subtree, its
         * own first, and returns those groups, changing the ProfGroup objects in place. Example:
         * top group A with no templates of its own, with sub-groups B holding t1 and t2 and C
         * holding t3, ends with [t1, t2, t3]. Needs children to be set, as on the root.
         */
        public List<ProfGroup> toProfGroups() {
            ArrayList<ProfGroup> result = new ArrayList<>();
            for (ProfGroupNode child : children) {
                ProfGroup group = child.group;
                ArrayList<MasterKind.TemplateService> templates = new ArrayList<>();
                child.collectTemplates(templates);
                group.templates = templates;
                result.add(group);
            }
            return result;
        }

        public void collectTemplates(ArrayList<MasterKind.TemplateService> list) {
            if (group.templates != null) {
                list.addAll(group.templates);
            }
            if (children != null) {
                for (ProfGroupNode child : children) {
                    child.collectTemplates(list);
                }
            }
        }

        /**
         * Appends visible descendants in display order, each node before its children, descending
         * only into expanded nodes; the node itself is not added. Example: a root with A
         * (expanded, children B and C) and D yields [A, B, C, D], or [A, D] with A collapsed.
         */
        public void flatten(ArrayList<ProfGroupNode> list) {
            if (expanded && children != null && !children.isEmpty()) {
                for (ProfGroupNode child : children) {
                    list.add(child);
                    if (child.children != null && !child.children.isEmpty()) {
                        child.flatten(list);
                    }
                }
            }
        }

        /**
         * Counts the same rows flatten would add below this node, so a collapsed node counts 0.
         */
        public int countVisible() {
            int count = 0;
            if (expanded && children != null) {
                for (ProfGroupNode child : children) {
                    count++;
                    count += child.countVisible();
                }
            }
            return count;
        }

        @Override
        public boolean equals(Object o) {
            // Equality is by group id alone, which visibleNodes.indexOf relies on. Every template
            // pseudo node has id -1, so they all compare equal. The argument is cast without a
            // check.
            return group.id == ((ProfGroupNode) o).group.id;
        }
    }

    public final class GroupAdapter extends RecyclerView.Adapter<GroupViewHolder> {

        public View.OnClickListener expandClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final GroupViewHolder holder = (GroupViewHolder) v.getTag();
                // A group with nothing under it is a pick: the host activity gets an empty service
                // name and this group's id.
                if (holder.node.children == null || holder.node.children.isEmpty()) {
                    if (getActivity() instanceof ServiceActivity) {
                        ((ServiceActivity) getActivity()).showCreateServiceStep("", holder.node.group.id);
                    }
                    if (getActivity() instanceof ProfessionServiceCreateActivity) {
                        ((ProfessionServiceCreateActivity) getActivity()).showServiceCreate("", holder.node.group.id);
                    }
                    return;
                }
                // count the rows the node shows when open, then apply the toggled state
                boolean expanded = !holder.node.expanded;
                // countVisible returns 0 for a closed node, so the node is opened briefly to count
                // its rows and then set to the toggled state. Nested open or closed states are
                // kept and counted; two children, one open with three rows, give a count of 5.
                holder.node.expanded = true;
                final int count = holder.node.countVisible();
                holder.node.expanded = expanded;

                // Re-flattening before indexOf makes the position match the new list. The tapped
                // node is visible in both states, so only the count rows after it change.
                visibleNodes.clear();
                root.flatten(visibleNodes);
                final int indexOf = visibleNodes.indexOf(holder.node);
                notifyItemChanged(indexOf);
                if (holder.node.expanded) {
                    // Expanding at index 3 with count 5 inserts positions 4 to 8; collapsing
                    // removes the same range.
                    notifyItemRangeInserted(indexOf + 1, count);
                } else {
                    notifyItemRangeRemoved(indexOf + 1, count);
                }
                // When the opened row is the last one on screen, all its new rows are below the
                // view, so ExpandScrollRunnable is posted with the index and count after 100 ms.
                if (expanded && indexOf == ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findLastVisibleItemPosition()) {
                    recyclerView.postDelayed(new ExpandScrollRunnable(ServiceChooserFragment.this, indexOf, count), 100);
                }
            }
        };

        public View.OnClickListener selectClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupViewHolder holder = (GroupViewHolder) v.getTag();
                // Template rows (id -1) create a service named after the template under the parent
                // group's id; any other row behaves as an expand tap.
                if (holder.node.group.id == -1) {
                    String name = holder.node.group.name;
                    if (getActivity() instanceof ServiceActivity) {
                        ((ServiceActivity) getActivity()).showCreateServiceStep(name, holder.node.parent.group.id);
                    }
                    if (getActivity() instanceof ProfessionServiceCreateActivity) {
                        ((ProfessionServiceCreateActivity) getActivity()).showServiceCreate(name, holder.node.parent.group.id);
                    }
                    return;
                }
                expandClickListener.onClick(v);
            }
        };

        /**
         * The flattened rows of the open tree, rebuilt from root after every change.
         */
        public ArrayList<ProfGroupNode> visibleNodes = new ArrayList<>();
        public ProfGroupNode root;

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = ViewUtils.inflate(parent, R.layout.list_item_group, parent, false);
            return new GroupViewHolder(v, expandClickListener, selectClickListener);
        }

        @Override
        public void onBindViewHolder(GroupViewHolder holder, int position) {
            ProfGroupNode node = visibleNodes.get(position);
            holder.node = node;
            holder.titleView.setText(holder.node.group.name);
            // Only nodes with children show an arrow, which points down when the node is open.
            if (node.children != null && !node.children.isEmpty()) {
                holder.arrowView.setImageResource(node.expanded ? R.drawable.ic_disclosure_down : R.drawable.ic_disclosure);
            } else {
                holder.arrowView.setImageDrawable(null);
            }
            // The indent grows by 16 dp per level: depth 0 gets 16 dp and depth 2 gets 48 dp.
            int padding = AppUtils.dpToPx(16 + 16 * node.depth, holder.itemView.getContext());
            holder.itemView.setPadding(padding, 0, 0, 0);

            // Holders are recycled, so both touch areas are rebound on every bind: pseudo rows
            // send both to selectListener, and real groups send both to expandListener.
            if (holder.node.group.id < 0) {
                holder.expandClickView.setOnClickListener(holder.selectListener);
                holder.selectClickView.setOnClickListener(holder.selectListener);
            } else {
                holder.expandClickView.setOnClickListener(holder.expandListener);
                holder.selectClickView.setOnClickListener(holder.expandListener);
            }
        }

        @Override
        public int getItemCount() {
            return visibleNodes.size();
        }
    }

    public final class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.ServiceViewHolder> {

        public View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceItem item = (ServiceItem) v.getTag();
                String name = item.name;
                if (getActivity() instanceof ServiceActivity) {
                    ((ServiceActivity) getActivity()).showCreateServiceStep(name, item.group.id);
                }
                if (getActivity() instanceof ProfessionServiceCreateActivity) {
                    ((ProfessionServiceCreateActivity) getActivity()).showServiceCreate(name, item.group.id);
                }
            }
        };

        public ArrayList<ServiceItem> allItems = new ArrayList<>();
        public ArrayList<ServiceItem> filteredItems = new ArrayList<>();

        /**
         * Items come from toProfGroups, so each template is paired with its top-level group, and a
         * click passes that group's id rather than the sub-group's. Only allItems is replaced; the
         * visible list changes on the next filter call.
         */
        public void rebuildItems(ProfGroupNode root) {
            List<ProfGroup> list = root.toProfGroups();
            allItems = new ArrayList<>();
            for (ProfGroup group : list) {
                if (group.templates != null) {
                    for (MasterKind.TemplateService templateService : group.templates) {
                        allItems.add(new ServiceItem(templateService.name, group));
                    }
                }
            }
        }

        @Override
        public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = ViewUtils.inflate(parent, R.layout.list_item_group, parent, false);
            // Reuses the group row layout with the arrow hidden and 16 dp of padding around the
            // text.
            v.findViewById(R.id.expand).setVisibility(View.GONE);
            int padding = AppUtils.dpToPx(16, parent.getContext());
            v.findViewById(com.facebook.R.id.text).setPadding(padding, padding, padding, padding);
            return new ServiceViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ServiceViewHolder holder, int position) {
            ServiceItem item = filteredItems.get(position);
            holder.titleView.setText(item.name);
            // The click listener set once in the holder reads the item from this tag.
            holder.itemView.setTag(item);
        }

        public void filter(String query) {
            // The query is trimmed and lowercased first. An empty or blank query shows allItems
            // itself; otherwise a new list holds the items passing StringMatchPredicate.
            query = query.trim().toLowerCase();
            filteredItems = TextUtils.isEmpty(query) ? allItems : AppUtils.filter(allItems,
                    new StringMatchPredicate(query, 6));
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // filteredItems starts empty, so nothing shows until filter runs.
            return filteredItems != null ? filteredItems.size() : 0;
        }

        public final class ServiceViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public TextView titleView;

            public ServiceViewHolder(View v) {
                super(v);
                itemView = v;
                itemView.setOnClickListener(itemClickListener);
                titleView = (TextView) v.findViewById(com.facebook.R.id.text);
            }
        }

        public final class ServiceItem {
            public String name;
            public ProfGroup group;

            public ServiceItem(String name, ProfGroup group) {
                this.name = name;
                this.group = group;
            }
        }
    }

    /**
     * Both touch areas are tagged with the holder so the shared listeners can reach the bound node
     * through getTag. The two listeners are kept so onBindViewHolder can swap between them.
     */
    public static final class GroupViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public TextView titleView;
        public ImageView arrowView;

        public View expandClickView;
        public View selectClickView;

        public ProfGroupNode node;

        public View.OnClickListener expandListener;
        public View.OnClickListener selectListener;

        public GroupViewHolder(View v, View.OnClickListener expandClickListener, View.OnClickListener selectClickListener) {
            super(v);
            itemView = v;
            titleView = (TextView) v.findViewById(com.facebook.R.id.text);
            arrowView = (ImageView) v.findViewById(R.id.expand);
            expandClickView = v.findViewById(R.id.expand_click);
            expandClickView.setTag(this);
            selectClickView = v.findViewById(R.id.select_click);
            selectClickView.setTag(this);
            expandListener = expandClickListener;
            selectListener = selectClickListener;
        }
    }

}
