/*
 * Shows service groups as an expandable tree and returns the chosen profession and service names
 * to the calling activity. Groups come from the local LandingGroup table, or from a repository
 * subscription when that table is empty. showGroups links each item to its parent, sorts the items
 * and hands them to GroupFilter. Each of the three refreshes follows the same path: filterGroups,
 * TreeNode.buildSorted, filterTree to prune or focus the tree, adapter.setRootNode, and then the
 * search button is shown only if nothing matched. The filter's text and selected group, and each
 * node's sorted flag (used as its expanded state), are shared between these steps.
 */
package ru.dalvetix.screens.common.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.list.DividerItemDecoration;

import com.activeandroid.query.Select;
import com.facebook.R;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.MultiPurposeListener;

import utils.AppUtils;

import app.click.ClickDispatcher;
import app.click3.DebouncedClickListener;
import app.contacts.listeners.SelectionFocusListener;
import app.dialogs.SalonRepository;
import app.filter3.TextPatternFilter;
import app.function.Predicate;
import app.salon.ui.ViewUtils;
import app.tree.TreeNode;
import app.ui.listeners.OrderComparator;
import app.ui5.BaseActivity;

import predicates.HasIdPredicate;
import lookups.ParentMatcher;
import keys.KeyBuilder;
import search.IndexFinder;
import sorting.ContactMatcher;
import sorting.QueryMatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import ru.dalvetix.model.LandingGroup;
import ru.dalvetix.model.StringMatchPredicate;

public class ServiceLookupActivity extends BaseActivity {
	public static final String TAG = "ServiceLookupActivity";

	/**
	 * The keys are built from the class and a suffix. PROFESSION_NAME_EXTRA names both the launch
	 * extra and a result extra, so callers read the result with these same constants.
	 */
	public static final String SERVICE_NAME_EXTRA =
		KeyBuilder.build(ServiceLookupActivity.class, new StringBuilder(), ".EXTRA_SERVICE_NAME");
	public static final String PROFESSION_NAME_EXTRA =
		KeyBuilder.build(ServiceLookupActivity.class, new StringBuilder(), ".EXTRA_PROFESSION_NAME");

	public RecyclerView recyclerView;
	public Button searchButton;
	public LookupAdapter adapter;
	public SearchView searchView;
	/**
	 * Holds every loaded group plus the current query and selected group. It is created empty in
	 * onCreate and filled by showGroups.
	 */
	public GroupFilter filter;

	/**
	 * Passed to every buildSorted call so the tree is built from GroupNode instances.
	 */
	public GroupNodeFactory nodeFactory = new GroupNodeFactory();

	@Override
	public final int getLayoutId() {
		return ru.dalvetix.client.R.layout.activity_service_lookup;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setTitle(getString(ru.dalvetix.client.R.string.service_selection));
		recyclerView = (RecyclerView) findViewById(ru.dalvetix.client.R.id.services_list);
		searchButton = (Button) findViewById(R.id.search_button);
		// The search button stays hidden unless the filter finds no results; its click goes
		// through DebouncedClickListener.
		DebouncedClickListener.setLoggedClickListener(this, searchButton,
		  new ClickDispatcher(this, 4));

		LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(llm);
		recyclerView.addItemDecoration(new DividerItemDecoration(this));

		adapter = new LookupAdapter();
		recyclerView.setAdapter(adapter);
		// The filter must exist before the menu callbacks, back handling or showGroups run,
		// because all of them read it.
		filter = new GroupFilter(new ArrayList<>());

		// The group is preselected from the intent only on a fresh start; after recreation the new
		// filter keeps selectedGroup null.
		if (savedInstanceState == null) {
			if (getIntent().hasExtra(PROFESSION_NAME_EXTRA)) {
				filter.selectGroup(getIntent().getStringExtra(PROFESSION_NAME_EXTRA));
			}
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(ru.dalvetix.client.R.menu.menu_service_lookup, menu);

		MenuItem searchItem = menu.findItem(ru.dalvetix.client.R.id.action_search);
		// showGroups returns early while searchView is null, which is why loading is started from
		// this method rather than from onCreate.
		searchView = (SearchView) searchItem.getActionView();

		// Search is wired only when the profession extra, read as an int, is 0. Otherwise the
		// search item is hidden and filterTree narrows the tree to that profession.
		if (getIntent().getIntExtra(PROFESSION_NAME_EXTRA, 0) == 0) {
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					// Submitting free text returns the query as the profession with an empty
					// service.
					finishWithSelection(query, "");
					return true;
				}

				@Override
				public boolean onQueryTextChange(String query) {
					// On each keystroke the button label is updated with the query, and the tree
					// is rebuilt from the matching groups and their ancestors.
					searchButton.setText(getString(ru.dalvetix.client.R.string.service_search_button, query));
					filter.setFilterText(query);
					GroupNode root = TreeNode.buildSorted(filter.filterGroups(), QueryMatcher.QUERY_CHANGE, nodeFactory);
					filterTree(root);
					adapter.setRootNode(root);
					searchButton.setVisibility(filter.hasNoResults() ? View.VISIBLE : View.GONE);
					return true;
				}
			});
			searchView.setOnQueryTextFocusChangeListener(new SelectionFocusListener(this, 2));
			searchView.setQueryHint(getString(ru.dalvetix.client.R.string.service_search_view_hint));
		} else {
			searchItem.setVisible(false);
		}

		// The local table is tried first; the repository call is subscribed to only when that
		// table is empty.
		List<LandingGroup> groups = new Select().from(LandingGroup.class).execute();
		if (groups.isEmpty()) {
			subscribe(SalonRepository.INSTANCE.getLandingGroups2(), new MultiPurposeListener(this, 9));
		} else {
			showGroups(groups);
		}

		return super.onCreateOptionsMenu(menu);
	}

    @Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case android.R.id.home:
				// While a group is selected, the Up arrow acts like Back and steps out of the
				// group instead of leaving the screen.
				if (filter.selectedGroup != null) {
					onBackPressed();
					return true;
				} else {
					return super.onOptionsItemSelected(item);
				}
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public final void onBackPressed() {
		// Back with an empty query clears the selected group and rebuilds the full tree. A second
		// Back, or Back while a query is typed, closes the screen.
		if (filter.selectedGroup != null && TextUtils.isEmpty(searchView.getQuery())) {
			filter.selectGroup(null);
			GroupNode root = TreeNode.buildSorted(filter.filterGroups(), ContactMatcher.BACK_NAVIGATION, nodeFactory);
			filterTree(root);
			adapter.setRootNode(root);
			searchButton.setVisibility(filter.hasNoResults() ? View.VISIBLE : View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	public final void showGroups(List<LandingGroup> groups) {
		if (searchView == null) {
			return;
		}
		searchView.setIconified(false);

		ArrayList<GroupItem> list = new ArrayList<>();
		// Items are wrapped first so that each one's parent can be looked up among the raw groups
		// in the next loop.
		for (LandingGroup service : groups) {
			list.add(new GroupItem(service));
		}
		for (GroupItem group : list) {
			if (group.group != null) {
				group.parent = AppUtils.findFirst(groups, new HasIdPredicate(group, 18));
			}
		}
		// The sorted list replaces the filter's full set. The progress bar is hidden only after
		// this first tree is shown.
		Collections.sort(list, OrderComparator.lookupOrder);
		filter.allGroups = list;

		GroupNode root = TreeNode.buildSorted(filter.filterGroups(), ContactMatcher.INITIAL_LOAD, nodeFactory);
		filterTree(root);
		adapter.setRootNode(root);
		searchButton.setVisibility(filter.hasNoResults() ? View.VISIBLE : View.GONE);

		findViewById(R.id.progress_bar).setVisibility(View.GONE);
	}

	public final GroupNode filterTree(GroupNode root) {
		// Works in two modes. With a positive profession id, the root keeps only the child whose
		// group id matches; that child is marked expanded and its name becomes the title, and the
		// root is left unchanged if no child matches. Otherwise top-level nodes without children
		// are dropped: for children A with 3 kids and B with none, only A remains.
		int selectedId = getIntent().getIntExtra(PROFESSION_NAME_EXTRA, 0);
		if (selectedId > 0) {
			for (GroupNode child : root.children) {
				if (child.value.group.id == selectedId) {
					ArrayList<GroupNode> list = new ArrayList<>();
					list.add(child);
					child.sorted = true;
					root.children = list;
					getSupportActionBar().setTitle(child.value.group.getName());
					break;
				}
			}
		} else {
			ArrayList<GroupNode> list = new ArrayList<>();
			for (GroupNode child : root.children) {
				if (child.children != null && !child.children.isEmpty()) {
					list.add(child);
				}
			}
			root.children = list;
			if (!TextUtils.isEmpty(filter.filterText)) {
				markMatches(root);
			}
		}
		return root;
	}

	/**
	 * Walks the tree depth-first. When a node's trimmed, lower-cased label contains the query,
	 * every ancestor gets sorted set to true so the path to it opens, and that node's own children
	 * are not searched further. For example, the query "cut" on "Haircut" under "Hair" expands
	 * "Hair". The root has no value, so the walk goes straight to its children.
	 */
	public final void markMatches(GroupNode node) {
		GroupItem item = node.value;
		if (item != null && item.getLabel().toLowerCase().trim().contains(filter.filterText.toLowerCase().trim())) {
			// expand every ancestor of a matching node
			while ((node = node.parent) != null) {
				node.sorted = true;
			}
		} else if (node.children != null && !node.children.isEmpty()) {
	  		for (GroupNode child : node.children) {
	  			markMatches(child);
			}
		}
	}

	public final class LookupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		/**
		 * The flat list of rows. It is rebuilt from rootNode with collectDescendants after every
		 * structural change, and adapter positions index into it.
		 */
		public ArrayList<GroupNode> visibleNodes = new ArrayList<>();
		public GroupNode rootNode;

		public View.OnClickListener onExpandClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the holder that its constructor set on the click view. sorted is
				// forced true so that countDescendants counts the rows under the node as if it
				// were open, and then the flag is set to its toggled value. That count is the
				// number of rows to insert or remove: a collapsed node with 3 rows below it
				// inserts 3 rows after its position.
				final GroupWithAllViewHolder holder = (GroupWithAllViewHolder) v.getTag();
				if (holder.node.children != null && !holder.node.children.isEmpty()) {
					boolean expanded = !holder.node.sorted;
					holder.node.sorted = true;
					int descendantCount = holder.node.countDescendants();
					holder.node.sorted = expanded;
					visibleNodes.clear();
					rootNode.collectDescendants(visibleNodes);
					int position = visibleNodes.indexOf(holder.node);
					notifyItemChanged(position);
					if (holder.node.sorted) {
						notifyItemRangeInserted(position + 1, descendantCount);
					} else {
						notifyItemRangeRemoved(position + 1, descendantCount);
					}
					// The "all" row appears only on a top-level node that has just been expanded.
					holder.allItem.setVisibility(expanded && holder.node.parent == null ? View.VISIBLE : View.GONE);
				}
			}
		};

		public View.OnClickListener onSelectClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A group with children is toggled through the expand handler. A leaf group
				// returns its parent's name as the profession and its own label as the service, or
				// its own label alone when it has no parent.
				RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
				if (holder instanceof ServiceLookupActivity.GroupWithAllViewHolder) {
					ServiceLookupActivity.GroupWithAllViewHolder vh = (ServiceLookupActivity.GroupWithAllViewHolder) holder;
					if (vh.node.children != null && !vh.node.children.isEmpty()) {
						onExpandClick.onClick(vh.expandClick);
					} else {
						if (vh.node.value != null) {
							if (vh.node.value.parent != null) {
								finishWithSelection(vh.node.value.parent.getName(), vh.node.value.getLabel());
							} else {
								finishWithSelection(vh.node.value.getLabel(), "");
							}
						}
					}
				}
			}
		};

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view;
			// getItemViewType returns VIEW_TYPE_ITEM for rows whose item has a group, so those
			// rows get the expandable group layout. All other rows get the plain layout with an
			// extra left padding.
			if (viewType == ItemViewHolder.VIEW_TYPE_ITEM) {
				view = ViewUtils.inflate2(parent, ru.dalvetix.client.R.layout.list_item_group_with_all, parent, false);
				return new ServiceLookupActivity.GroupWithAllViewHolder(view, onExpandClick, onSelectClick);
			}
			else {
				view = ViewUtils.inflate2(parent, ru.dalvetix.client.R.layout.list_item_group_item, parent, false);
				ViewGroup root = (ViewGroup) view;
				root.getChildAt(0).setPadding(AppUtils.dpToPx(16, getBaseContext()), 0, 0, 0);
				return new ServiceLookupActivity.ItemViewHolder(view);
			}
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position) {
			if (genericHolder instanceof ServiceLookupActivity.GroupWithAllViewHolder) {
				ServiceLookupActivity.GroupWithAllViewHolder holder = (ServiceLookupActivity.GroupWithAllViewHolder) genericHolder;
				holder.node = visibleNodes.get(position);
				holder.allItem.setVisibility(View.GONE);

				// A leaf group gets no icon and never shows the "all" row. A group with children
				// shows the down icon and the "all" row while expanded.
				if (holder.node.children == null || holder.node.children.isEmpty()) {
					holder.expandIcon.setImageDrawable(null);
				} else {
					holder.expandIcon.setImageResource(holder.node.sorted ?
					  ru.dalvetix.client.R.drawable.ic_disclosure_down : ru.dalvetix.client.R.drawable.ic_disclosure);
					holder.allItem.setVisibility(holder.node.sorted && !holder.node.children.isEmpty() ?
					  View.VISIBLE : View.GONE);
				}
				// The indent is 16 dp per depth level, so depth 2 gives 32 dp.
				int padding = AppUtils.dpToPx(16 * holder.node.depth, holder.rootView.getContext());
				holder.rootView.setPadding(padding, 0, 0, 0);
				// Both touch areas go to onSelectClick, so a tap either toggles the row (when it
				// has children) or selects it (when it is a leaf).
				holder.expandClick.setOnClickListener(holder.onSelectClick);
				holder.selectClick.setOnClickListener(holder.onSelectClick);
				holder.title.setText(holder.node.value.getLabel());

				boolean priorityGroup = holder.node.value.group != null && holder.node.value.group.is_prior;
				holder.priorBadge.setVisibility(!priorityGroup ? View.GONE : View.VISIBLE);
			} else {
				ServiceLookupActivity.ItemViewHolder holder = (ServiceLookupActivity.ItemViewHolder) genericHolder;
				GroupNode node = visibleNodes.get(position);
				holder.title.setText(node.value.getLabel());
				// Reads the parent node's label as the profession, so a plain row is expected to
				// sit under a node that has a value.
				holder.rootView.setOnClickListener(view -> {
					finishWithSelection(
					  node.parent.value.getLabel(),
					  node.value.getLabel());
				});
				// The indent is 16 dp per depth level plus a further 16 dp, so depth 1 gives 32
				// dp.
				holder.title.setPadding(AppUtils.dpToPx(16, getBaseContext()) * visibleNodes.get(position).depth + AppUtils.dpToPx(16, getBaseContext()), 0, 0, 0);
			}
		}

		@Override
		public final int getItemCount() {
			return visibleNodes.size();
		}

		@Override
		public final int getItemViewType(int position) {
			// Rows whose item has a group return VIEW_TYPE_ITEM (0); all other rows return 1.
			return visibleNodes.get(position).value.group != null ?
			  ServiceLookupActivity.ItemViewHolder.VIEW_TYPE_ITEM : 1;
		}

		/**
		 * Replaces the whole tree and rebinds every row, unlike the targeted insert and remove
		 * notifications in onExpandClick.
		 */
		public final void setRootNode(GroupNode root) {
			this.rootNode = root;
			visibleNodes.clear();
			root.collectDescendants(visibleNodes);
			notifyDataSetChanged();
		}
	}

	/**
	 * The profession is added only when it is non-empty, so null and "" both launch without that
	 * extra.
	 */
	public static void launch(Activity activity, String profession, int requestCode) {
		Intent intent = new Intent(activity, ServiceLookupActivity.class);
		if (!TextUtils.isEmpty(profession)) {
			intent.putExtra(PROFESSION_NAME_EXTRA, profession);
		}

		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Returns RESULT_OK with both extras always present; the service is empty when a whole
	 * profession is chosen.
	 */
	public final void finishWithSelection(String profession, String service) {
		Intent result = new Intent();
		result.putExtra(SERVICE_NAME_EXTRA, service);
		result.putExtra(PROFESSION_NAME_EXTRA, profession);
		setResult(Activity.RESULT_OK, result);
		finish();
	}

	public static final class GroupNode extends TreeNode<GroupItem, GroupNode> implements Comparable {

		@Override
		public final int compareTo(Object other) {
			GroupNode node = (GroupNode) other;
			// Orders nodes by ascending group sort order using subtraction: 5 against 2 gives 3,
			// so the node with order 2 comes first. Both nodes need a non-null group.
			return this.value.group.getSortOrder() - node.value.group.getSortOrder();
		}
	}

	/**
	 * parent is filled in by showGroups. getLabel reads the group's name, so group must not be
	 * null.
	 */
	public static final class GroupItem {
		public LandingGroup parent;
		public LandingGroup group;

		public GroupItem(LandingGroup group) {
			this.group = group;
		}

		public final String getLabel() {
			return group.getName();
		}
	}

	public static final class GroupNodeFactory implements TreeNode.NodeFactory<GroupItem, GroupNode> {}

	public final class ItemViewHolder extends RecyclerView.ViewHolder {
		public static final int VIEW_TYPE_ITEM = 0;
		public View rootView;
		public TextView title;

		public ItemViewHolder(View view) {
			super(view);
			rootView = view;
			title = (TextView) view.findViewById(R.id.text);
		}
	}

	public final class GroupWithAllViewHolder extends RecyclerView.ViewHolder {
		public GroupNode node;
		public View rootView;
		public TextView title;
		public ImageView expandIcon;
		public View priorBadge;
		public View allItem;
		public View expandClick;
		public View selectClick;

		public View.OnClickListener onExpandClick;
		public View.OnClickListener onSelectClick;

		public GroupWithAllViewHolder(View view, View.OnClickListener onExpandClick, View.OnClickListener onSelectClick) {
			super(view);
			rootView = view;
			title = (TextView) view.findViewById(R.id.text);
			expandIcon = (ImageView) view.findViewById(ru.dalvetix.client.R.id.expand);
			priorBadge = view.findViewById(ru.dalvetix.client.R.id.safe);
			allItem = view.findViewById(ru.dalvetix.client.R.id.all);
			expandClick = view.findViewById(ru.dalvetix.client.R.id.expand_click);
			expandClick.setTag(this);
			selectClick = view.findViewById(ru.dalvetix.client.R.id.select_click);
			selectClick.setTag(this);
			// The "all" row returns the node's group name as the profession with an empty service,
			// selecting the whole group.
			allItem.setOnClickListener(view1 -> {
				finishWithSelection(node.value.group.getName(), "");
			});
			this.onExpandClick = onExpandClick;
			this.onSelectClick = onSelectClick;
		}
	}

	public final class GroupFilter extends TextPatternFilter {

		public GroupItem selectedGroup;

		public ArrayList<GroupItem> allGroups = new ArrayList<>();
		public ArrayList<GroupItem> filteredGroups = new ArrayList<>();

		public GroupFilter(ArrayList<GroupItem> all) {
			super("");
			allGroups.addAll(all);
		}

		@Override
		public final String extractText(Object obj) {
			return ((GroupItem) obj).getLabel();
		}

		/**
		 * With an empty query, all groups are returned in allGroups order. Otherwise each matching
		 * group is added with its chain of ancestors: the first parent is found with
		 * ParentMatcher, and further parents are found by id with IndexFinder while the id is
		 * above 0. The LinkedHashSet keeps first-seen order and drops ancestors shared by several
		 * matches. The same list instance is reused and cleared on the next call.
		 */
		public final ArrayList<GroupItem> filterGroups() {
			filteredGroups.clear();
			if (!TextUtils.isEmpty(filterText)) {
				LinkedHashSet<GroupItem> temp = new LinkedHashSet<>();
				for (GroupItem group : allGroups) {
					if (group.getLabel().toLowerCase().trim().contains(filterText.toLowerCase().trim())) {
						temp.add(group);
						// add the chain of ancestors of the matching group
						Predicate predicate = new ParentMatcher(group, 18);
						GroupItem parent;
						while ((parent = AppUtils.findFirst(allGroups, predicate)) != null) {
							temp.add(parent);
							if (parent.parent != null && parent.parent.id > 0) {
								predicate = new IndexFinder(parent.parent.id, 4);
							} else {
								break;
							}
						}
					}
				}
				filteredGroups.addAll(temp);
			} else {
				filteredGroups.addAll(allGroups);
			}

			return filteredGroups;
		}

		public final void selectGroup(String name) {
			// A null name clears the selection; otherwise the first group accepted by
			// StringMatchPredicate is taken.
			selectedGroup = name != null ? AppUtils.findFirst(allGroups, new StringMatchPredicate(name, 5)) : null;
		}

		/**
		 * Reflects only the most recent filterGroups call.
		 */
		public final boolean hasNoResults() {
			return filteredGroups.isEmpty();
		}
	}
}
