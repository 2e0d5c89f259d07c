/*
 * Shows profession groups as an expandable tree and lets the user tap leaf groups, passing the
 * tapped group id to a selection listener. Groups come from the EventRepository cache; if it is
 * empty they are fetched through CustomerApi. GroupNode.buildTree picks the top-level groups using
 * a set of ints mapped from the profile's master kinds. When the intent carries an id, the path to
 * that group is marked checked and expanded before the tree goes to GroupAdapter. GroupAdapter
 * shows a flat list of the currently visible nodes and rebuilds it from the tree whenever a node
 * is expanded or collapsed.
 */
package ru.dalvetix.screens;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.ProfGroupFilter;
import extractors.SuccessOrderIdExtractor;
import finders.IndexFinder;
import keys.KeyBuilder;
import listeners.BytesInputStream;
import predicates.HasIdPredicate;
import repository.EventRepository;
import app.ui5.ScrollToLastVisibleRunnable;
import app.ui5.UiActionRunnable;
import utils.AppUtils;
import app.salon.ui.ViewUtils;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.ProfGroup;

public class ServiceSpecializationGroupActivity extends BaseOfflineActivity {

    /**
     * Intent extra key for the preselected group id; onCreate reads it with a default of 0.
     */
    public static final String extraMasterKindId = KeyBuilder.build(ServiceSpecializationGroupActivity.class, new StringBuilder(), ".EXTRA_MASTER_KIND_ID");
    /**
     * 0 means no preselection: onCreate skips path marking and the save action does not finish.
     */
    public int selectedMasterKindId = 0;
    public RecyclerView recyclerView;
    public GroupAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar(getString(R.string.profile_specialization_select));
        setContentView(R.layout.activity_service_specialization_group_selection);
        ensureAppStarted();

        recyclerView = (RecyclerView) findViewById(R.id.list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(decoration);
        // The second argument becomes the adapter's OnGroupSelectedListener, which receives the id
        // of each tapped leaf.
        adapter = new GroupAdapter(recyclerView, new BytesInputStream(this, 17));
        recyclerView.setAdapter(adapter);

        selectedMasterKindId = getIntent().getIntExtra(extraMasterKindId, 0);

        List<ProfGroup> groups = EventRepository.getProfGroups();
        // Declared final so the network callback below can use the same id set.
        final HashSet<Integer> ids = new HashSet<>(AppUtils.map(GlobalData.getInstance().getProfile().getMasterKinds(), SuccessOrderIdExtractor.INSTANCE));

        // A non-empty cache is used directly, and the return skips the network request.
        if (!groups.isEmpty()) {
            GroupNode rootNode = GroupNode.buildTree(groups, ids);
            if (selectedMasterKindId > 0) {
                rootNode.markPathTo(selectedMasterKindId);
                // markPathTo sets the root's expanded flag to false when the id is absent, so it
                // is forced back on to keep the top-level rows listed.
                rootNode.expanded = true;
            }
            adapter.setRoot(rootNode);
            // scrollToPosition posts its action only for values above 0, so nothing happens
            // without a preselection.
            adapter.scrollToPosition(selectedMasterKindId);
            return;
        }

        AppUtils.setCacheValid(false);
        CustomerApi.getInstance().getMasterKindsGroups(
                new Callback<List<ProfGroup>>() {

                    // On failure no tree is built and the list stays empty.
                    @Override
                    public void failure(RetrofitError e) {
                    }

                    // Runs the same build, mark and show steps as the cached branch, using the
                    // fetched groups.
                    @Override
                    public void success(List<ProfGroup> groups, Response response) {
                        GroupNode rootNode = GroupNode.buildTree(groups, ids);
                        if (selectedMasterKindId > 0) {
                            rootNode.markPathTo(selectedMasterKindId);
                            rootNode.expanded = true;
                        }
                        adapter.setRoot(rootNode);
                        adapter.scrollToPosition(selectedMasterKindId);
                    }
                }
        );
    }

    /**
     * Both click areas carry this holder as their tag, so the shared listeners get the holder and
     * its bound node back through getTag; node is set on every bind.
     */
    public static final class GroupViewHolder extends RecyclerView.ViewHolder {
        public GroupNode node;

        public View view;
        public TextView titleView;
        public ImageView expandIcon;
        public ImageView selectedIcon;

        public View expandClickArea;
        public View selectClickArea;

        public GroupViewHolder(View itemView, View.OnClickListener expandClickListener, View.OnClickListener selectClickListener) {
            super(itemView);
            view = itemView;
            titleView = (TextView) itemView.findViewById(com.facebook.R.id.text);
            expandIcon = (ImageView) itemView.findViewById(R.id.expand);
            selectedIcon = (ImageView) itemView.findViewById(R.id.selected);
            expandClickArea = itemView.findViewById(R.id.expand_click);
            expandClickArea.setTag(this);
            expandClickArea.setOnClickListener(expandClickListener);
            selectClickArea = itemView.findViewById(R.id.select_click);
            selectClickArea.setTag(this);
            selectClickArea.setOnClickListener(selectClickListener);
        }
    }

    /**
     * visibleNodes is the adapter's data: row position N is visibleNodes.get(N). It must be
     * rebuilt from root after any change to an expanded flag.
     */
    public static final class GroupAdapter extends RecyclerView.Adapter {

        public ArrayList<GroupNode> visibleNodes = new ArrayList<>();
        public GroupNode root;
        public RecyclerView recyclerView;
        public OnGroupSelectedListener listener;


        public View.OnClickListener expandClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupViewHolder viewHolder = (GroupViewHolder) v.getTag();
                // Leaf rows have nothing to expand, so a tap on their expand area acts as a
                // select.
                if (viewHolder.node.children == null || viewHolder.node.children.isEmpty()) {
                    selectClickListener.onClick(viewHolder.selectClickArea);
                    return;
                }

                // The toggle target is saved first because the next lines briefly force expanded
                // to true.
                boolean shouldExpand = !viewHolder.node.expanded;
                // Number of rows the subtree occupies while expanded
                viewHolder.node.expanded = true;
                // Example: a node with two children, one of them expanded with three leaves, gives
                // 2 + 3 = 5, the row count inserted on expand or removed on collapse.
                int count = viewHolder.node.countVisible();
                viewHolder.node.expanded = shouldExpand;
                visibleNodes.clear();
                root.flattenVisible(visibleNodes);
                // indexOf matches by group id through GroupNode.equals.
                int position = visibleNodes.indexOf(viewHolder.node);
                // Rebinds the toggled row so its disclosure icon matches the new state.
                notifyItemChanged(position);
                if (viewHolder.node.expanded) {
                    notifyItemRangeInserted(position + 1, count);
                } else {
                    notifyItemRangeRemoved(position + 1, count);
                }
                if (shouldExpand) {
                    // Only when the toggled row was the last visible one is
                    // ScrollToLastVisibleRunnable posted, 100 ms later, with the row position and
                    // the inserted count.
                    if (position == ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition()) {
                        recyclerView.postDelayed(new ScrollToLastVisibleRunnable(GroupAdapter.this, position, count), 100);
                    }
                }
            }
        };

        public View.OnClickListener selectClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupViewHolder viewHolder = (GroupViewHolder) v.getTag();
                // The listener must be non-null; only leaf rows make the select area visible.
                listener.onSelected(viewHolder.node.group.id);
            }
        };

        public interface OnGroupSelectedListener {
            void onSelected(int id);
        }

        public GroupAdapter(RecyclerView recyclerView_ , OnGroupSelectedListener listener_) {
            this.recyclerView = recyclerView_;
            this.listener = listener_;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the single list_item_group layout, so there is one view type.
            View view = ViewUtils.inflate2(parent, R.layout.list_item_group, parent, false);
            return new GroupViewHolder(view, expandClickListener, selectClickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GroupViewHolder viewHolder = (GroupViewHolder) holder;
            GroupNode node = visibleNodes.get(position);
            viewHolder.node = node;
            viewHolder.titleView.setText(node.group.name);
            // Leaves get no disclosure icon; parents show down or right by their expanded flag.
            if (node.children == null || node.children.isEmpty()) {
                viewHolder.expandIcon.setImageDrawable(null);
            } else {
                viewHolder.expandIcon.setImageResource(node.expanded ? R.drawable.ic_disclosure_down : R.drawable.ic_disclosure);
            }
            viewHolder.selectedIcon.setImageResource(node.checked ? R.drawable.ic_slot_enabled : R.drawable.ic_slot_disabled);

            // Only leaves show the check icon and the select area, so parent rows can only be
            // expanded.
            if (node.children == null || node.children.isEmpty()) {
                viewHolder.selectedIcon.setVisibility(View.VISIBLE);
                viewHolder.selectClickArea.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectedIcon.setVisibility(View.GONE);
                viewHolder.selectClickArea.setVisibility(View.GONE);
            }

            int level = node.depth;
            level += 1;
            // Indent is (depth + 1) * 16 dp: top-level nodes (depth 0) get 16 dp and their
            // children 32 dp.
            int padding = AppUtils.dpToPx(level * 16, viewHolder.view.getContext());
            viewHolder.view.setPadding(padding, 0, 0, 0);
        }

        @Override
        public final int getItemCount() {
            return visibleNodes.size();
        }

        /**
         * Values of 0 or below are ignored; otherwise UiActionRunnable gets the value and is
         * posted after 50 ms.
         */
        public final void scrollToPosition(int position) {
            if (position > 0) {
                recyclerView.postDelayed(new UiActionRunnable(this, position, 0), 50);
            }
        }

        /**
         * Only changes checked flags; no node is expanded. It unchecks the visible rows, clears
         * the whole tree, looks up a node with IndexFinder and checks it and its ancestors.
         */
        public final void expandPathTo(int position) {
            for (GroupNode g : visibleNodes) {
                if (g.checked) {
                    g.checked = false;
                    int index = visibleNodes.indexOf(g);
                    notifyItemChanged(index);
                }
            }

            root.clearChecked();

            GroupNode node = AppUtils.find(visibleNodes, new IndexFinder(position, 3));
            if (node != null) {
                // Stops at the synthetic root, whose parent is null, so the root itself is never
                // checked.
                while (node.parent != null) {
                   node.checked = true;
                   notifyItemChanged(visibleNodes.indexOf(node));
                   node = node.parent;
                }
            }
        }

        /**
         * Replaces the tree and refreshes all rows, because positions from the old tree no longer
         * apply.
         */
        public final void setRoot(GroupNode root) {
            this.root = root;
            visibleNodes.clear();
            root.flattenVisible(visibleNodes);
            notifyDataSetChanged();
        }
    }

    /**
     * Tree node for one group. The synthetic root from buildTree has no group and no parent.
     * Leaves built by buildNode keep children as null, while the root always has a list.
     */
    public static final class GroupNode {
        public ProfGroup group;
        public ArrayList<GroupNode> children;
        public GroupNode parent;
        public int depth;
        public boolean expanded = false;
        public boolean checked;

        public GroupNode() {
        }

        /**
         * Depth-first search that returns true when this subtree holds the id. Each node on the
         * path gets checked set to true and, except the matched node, expanded set to true.
         * Example: for root > A > B(id 5), B is checked, and A and root are checked and expanded.
         */
        public final boolean markPathTo(int masterKindId) {
            if (group != null && group.id == masterKindId) {
                checked = true;
                return true;
            }

            if (children != null) {
                boolean containsThis = false;
                for (GroupNode eachChild : children) {
                    boolean containsChild = eachChild.markPathTo(masterKindId);
                    // The flag latches once true, but the loop still visits every child, so every
                    // subtree is searched.
                    if (containsChild || containsThis) {
                        containsThis = true;
                    }
                }
                // Parent nodes off the path are reset here to collapsed and unchecked; leaves that
                // don't match keep their flags.
                expanded = containsThis;
                checked = containsThis;
                return containsThis;
            }

            return false;
        }

        /**
         * Pre-order search that returns the first node whose group has the id, or null.
         */
        public final GroupNode findNode(int masterKindId) {
            if (group != null && group.id == masterKindId) {
                return this;
            }

            if (children != null) {
                for (GroupNode child : children) {
                    GroupNode node = child.findNode(masterKindId);
                    if (node != null) {
                        return node;
                    }
                }
            }

            return null;
        }

        public final void clearChecked() {
            checked = false;
            if (children != null) {
                for (GroupNode child : children) {
                    child.clearChecked();
                }
            }
        }

        /**
         * Nodes are equal when their groups have the same id; visibleNodes.indexOf depends on
         * this.
         */
        @Override
        public final boolean equals(Object o) {
            return group.id == ((GroupNode) o).group.id;
        }

        /**
         * Appends the templates of this node and then of all descendants in pre-order, skipping
         * null lists.
         */
        public final void collectTemplates(ArrayList<MasterKind.TemplateService> templates) {
            if (group.templates != null) {
                templates.addAll(group.templates);
            }
            if (children != null) {
                for (GroupNode child : children) {
                    child.collectTemplates(templates);
                }
            }
        }

        /**
         * Each node filters the whole group list with ProfGroupFilter to find its children, so
         * building scans the list once per node.
         */
        public static GroupNode buildNode(ProfGroup group, GroupNode parent, List<ProfGroup> groups, int depth) {
            GroupNode node = new GroupNode();
            node.group = group;
            node.parent = parent;
            node.depth = depth;
            ArrayList<ProfGroup> children = AppUtils.filter(groups, new ProfGroupFilter(group, 1));
            if (!children.isEmpty()) {
                node.children = new ArrayList<>();
                for (ProfGroup child : children) {
                    node.children.add(buildNode(child, node, groups, depth + 1));
                }
            }
            return node;
        }

        /**
         * The synthetic root holds the groups chosen by HasIdPredicate at depth 0 and starts
         * expanded so they appear as rows.
         */
        public static GroupNode buildTree(List<ProfGroup> groups, HashSet<Integer> masterKindIds) {
            GroupNode rootNode = new GroupNode();
            rootNode.children = new ArrayList<>();
            for (ProfGroup group : AppUtils.filter(groups, new HasIdPredicate(masterKindIds, 17))) {
                rootNode.children.add(buildNode(group, rootNode, groups, 0));
            }
            rootNode.expanded = true;
            return rootNode;
        }

        /**
         * Pre-order walk that adds the children of expanded nodes and never the node itself. Each
         * child is added, but its subtree only when that child is expanded, which the recursive
         * call's first check enforces.
         */
        public final void flattenVisible(ArrayList<GroupNode> list) {
            if (children == null || !expanded) {
                return;
            }
            for (GroupNode eachChild : children) {
                list.add(eachChild);
                if (eachChild.children == null || eachChild.children.isEmpty()) {
                    continue;
                }
                eachChild.flattenVisible(list);
            }
        }

        /**
         * Climbs while the parent has a group, so it returns the top-level node under the
         * synthetic root, not the synthetic root itself.
         */
        public final GroupNode getRoot() {
            if (parent != null && parent.group != null) {
                return parent.getRoot();
            }
            return this;
        }

        /**
         * Rows shown below this node: each child counts 1 plus its own visible rows, and a
         * collapsed node counts 0.
         */
        public final int countVisible() {
            int count = 0;
            if (expanded && children != null) {
                for (GroupNode child : children) {
                    count += 1;
                    count +=child.countVisible();
                }
            }
            return count;
        }
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.edit_session, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        // Save finishes only after a preselected id; Up always finishes, and both cases still go
        // to super.
        if (menuId != android.R.id.home) {
            if (menuId == R.id.action_save) {
                if (selectedMasterKindId > 0) {
                    finish();
                }
            }
        } else {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
