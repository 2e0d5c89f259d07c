/*
 * Shows active stocks and their categories as an expandable tree, both for picking a category and,
 * in edit mode, for creating and editing stocks and categories. loadStocks fetches the list,
 * buildTree flattens it into TreeRow objects and TreeBuilder nests them, and TreeAdapter draws the
 * result. onRowClick routes a tapped row either to a result for the caller or to another screen.
 * Request codes form two chains: 10 (stock lookup) leads to 11 (stock editor), and 12 (category
 * lookup) leads to 13 (category editor). Results from 11 and 13 reload the list. Edit mode is
 * toggled from the menu, switched off on connectivity changes, and switched on when hasNoStocks
 * holds after a load.
 */
package ru.dalvetix.screens.stock.stocks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ListSeparatorDecoration;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import nh.BaseSubscriber;
import rx.Subscription;

import ru.dalvetix.client.R;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.screens.consumption.AddConsumptionActivity;
import ru.dalvetix.screens.stock.category.StockCategoryEditActivity;
import ru.dalvetix.screens.stock.stock.StockEditActivity;

import app.api.callbacks.CustomerApi;
import app.SalonApp;
import app.connectivity.ConnectivityMonitor;
import app.sync.ActionFilters;
import mappers.Mappers;
import app.booking.DispatchingCallback;

import evralor.TreeMatcher;

import tree.RecyclerTreeAdapter;
import tree.TreeBuilder;

import keys.KeyBuilder;

public class StockCategoriesTreeActivity extends BaseOfflineActivity {
    /**
     * Keys derive from the AddConsumptionActivity class name; EXTRA_RESULT_BRAND carries the
     * chosen StockCategory.
     */
    public static final String EXTRA_STOCK_ID = KeyBuilder.appendClassName(AddConsumptionActivity.class, new StringBuilder(), ".STOCK_ID");
    public static final String EXTRA_CATEGORY_ID = KeyBuilder.appendClassName(AddConsumptionActivity.class, new StringBuilder(), ".CATEGORY_ID");
    public static final String EXTRA_RESULT_STOCK = KeyBuilder.appendClassName(AddConsumptionActivity.class, new StringBuilder(), ".RESULT_STOCK");
    public static final String EXTRA_RESULT_BRAND = KeyBuilder.appendClassName(AddConsumptionActivity.class, new StringBuilder(), ".RESULT_BRAND");

    /**
     * When true, the tree gains create rows and clicks open editors instead of returning a
     * selection.
     */
    public boolean editMode = false;
    public RecyclerView recyclerView;
    /**
     * Holds the last loaded list; it stays null until the first load delivers.
     */
    public ArrayList<Stock> stocks;
    public TreeAdapter adapter;
    public TreeNode rootNode;

    /**
     * One row of the tree; the four constructors build, in order, the create-stock row, a stock's
     * create-category row, a plain stock row and a category row.
     */
    public static final class TreeRow {
        public Stock stock;
        public StockCategory category;
        public boolean isCreateStock = false;
        public boolean isCreateCategory = false;

        public TreeRow() {
            this.isCreateStock = true;
        }

        public TreeRow(Stock stock, boolean isCreateCategory) {
            this.stock = stock;
            this.isCreateCategory = true;
        }

        public TreeRow(Stock stock) {
            this.stock = stock;
        }

        public TreeRow(Stock stock, StockCategory category) {
            this.stock = stock;
            this.category = category;
        }

        @Override
        public String toString() {
            // Label priority is the category name first, then the create labels, then the stock
            // name.
            if (category != null) {
                return category.name;
            }

            if (isCreateStock) {
                return SalonApp.instance.getString(R.string.store_details_create_stock);
            }

            if (isCreateCategory) {
                return SalonApp.instance.getString(R.string.store_details_create_category);
            }
            return stock.name;
        }
    }

    public static final class TreeNode extends TreeBuilder<TreeRow, TreeNode> {
        /**
         * Walks this node and all its descendants depth-first, marking each matching node selected
         * and adding it to bucket; a category row is tested against categories, and only a row
         * with a stock and no category is tested against stocks.
         */
        public void collectSelected(List<Stock> stocks, List<StockCategory> categories, Collection<TreeNode> bucket) {
            if (this.data != null) {
                boolean selected = this.data.category != null && AppUtils.find(categories, new DispatchingCallback(this, 19)) != null;
                if (selected) {
                    this.selected = selected;
                    bucket.add(this);
                } else if (this.data.stock != null && this.data.category == null && AppUtils.find(stocks, new TreeMatcher(this, 1)) != null) {
                    this.selected = true;
                    bucket.add(this);
                }
            }

            // Recurses whether or not this node matched, so selected categories under an
            // unselected stock are still collected.
            if (this.children != null) {
                Iterator iterator = this.children.iterator();
                while (iterator.hasNext()) {
                    TreeNode o = (TreeNode) iterator.next();
                    o.collectSelected(stocks, categories, bucket);
                }

            }
        }
    }

    // suppressEdit keeps a plain stock row from opening the stock editor in edit mode
    public static void onRowClick(StockCategoriesTreeActivity activity, TreeRow row, boolean suppressEdit) {
        // Routes a row by kind. Create-stock opens the stock lookup (10). Create-category opens
        // the category lookup (12). A category row opens its editor in edit mode (13) and
        // otherwise returns the stock and category and closes. A plain stock row opens the stock
        // editor (11) only in edit mode with suppressEdit false; otherwise the tap does nothing
        // here.
        if (row.isCreateStock) {
            ArrayList<Stock> stocks = activity.stocks;
            Intent intent = new Intent(activity, StockLookupListActivity.class);
            if (stocks != null) {
                // The whole stock list goes under EXTRA_STOCK_NAMES, and it is left out while
                // nothing has loaded yet.
                intent.putExtra(StockLookupListActivity.EXTRA_STOCK_NAMES, stocks);
            }
            activity.startActivityForResult(intent, 10);
        } else if (row.isCreateCategory) {
            Stock stock = row.stock;
            ArrayList<StockCategory> categories = stock.stock_item_categories;
            // Collects the stock's current category names through Mappers.CATEGORY_NAME; a null
            // category list becomes an empty one, so transform always gets a list.
            ArrayList usedNames = AppUtils.transform(categories == null ? new ArrayList<StockCategory>() : categories, Mappers.CATEGORY_NAME);
            Intent intent = new Intent(activity, StockCategoriesLookupActivity.class);
            intent.putExtra(StockCategoriesLookupActivity.EXTRA_STOCK, stock);
            intent.putExtra(StockCategoriesLookupActivity.EXTRA_USED_NAMES, usedNames);
            activity.startActivityForResult(intent, 12);
        } else {
            StockCategory category = row.category;
            if (category != null) {
                Stock stock = row.stock;
                if (activity.editMode) {
                    Intent intent = new Intent(activity, StockCategoryEditActivity.class);
                    intent.putExtra(StockCategoryEditActivity.EXTRA_CATEGORY, category);
                    intent.putExtra(StockCategoryEditActivity.EXTRA_STOCK, stock);
                    activity.startActivityForResult(intent, 13);
                } else {
                    // In selection mode the category goes back under EXTRA_RESULT_BRAND together
                    // with its stock, and the screen closes.
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_RESULT_STOCK, stock);
                    intent.putExtra(EXTRA_RESULT_BRAND, category);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            } else if (activity.editMode && !suppressEdit) {
                Stock stock = row.stock;
                Intent intent = new Intent(activity, StockEditActivity.class);
                if (stock != null) {
                    intent.putExtra(StockEditActivity.EXTRA_STOCK, stock);
                }
                activity.startActivityForResult(intent, 11);
            }
        }
    }

    public final void toggleEditMode() {
        // Does nothing before the first load creates the adapter; otherwise it flips the mode,
        // updates the arrows and menu, and rebuilds the tree from stocks so the create rows appear
        // or vanish.
        if (adapter!=null) {
            editMode = !editMode;
            adapter.showArrows = editMode;
            invalidateOptionsMenu();
            if (stocks!=null) {
                TreeNode rootNode = buildTree(stocks);
                // Carry the state of stock rows shown before over to the rebuilt tree
                ArrayList treeItems = adapter.items;
                // Nodes without a stock, such as the create-stock row, are skipped and keep their
                // default state.
                for (TreeNode treeNode : rootNode.children) {
                    if (treeNode.data.stock != null) {
                        // A node counts as expanded when the TreeMatcher finds a match for it
                        // among the adapter's current items, which still belong to the old tree.
                        boolean expanded = AppUtils.find(treeItems, new TreeMatcher(treeNode, 0)) != null;
                        treeNode.expanded = expanded;
                    }
                }
                adapter.setTree(rootNode);
            }
        }
    }

    public static final class TreeAdapter extends RecyclerTreeAdapter {
        /**
         * Set only by the three-argument constructor; it keeps the disclosure arrows on outside
         * edit mode.
         */
        public boolean selectMode;
        public boolean showArrows;

        public TreeAdapter(RecyclerView recyclerView, ClickListener listener) {
            super(recyclerView, listener);
            selectMode = false;
        }

        public TreeAdapter(RecyclerView recyclerView, boolean selectAll, ClickListener<TreeRow> listener) {
            super(recyclerView, listener);
            selectMode = true;
        }

        @Override
        public TreeViewHolder createHolder(ViewGroup parent, int viewType) {
            // Each new holder hides the selection marker and gets 8 dp icon padding and full-width
            // text, so binding only has to swap icons.
            TreeViewHolder h = new TreeViewHolder<>(createItemView(parent, viewType), listener, owner);
            h.itemView.findViewById(R.id.selected).setVisibility(View.GONE);
            TextView textView = (TextView) h.itemView.findViewById(com.facebook.R.id.text);
            int drawablePadding = AppUtils.dpToPx(8.0F, textView.getContext());
            textView.setCompoundDrawablePadding(drawablePadding);
            textView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            return h;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            onBindViewHolder((TreeViewHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(TreeViewHolder holder, int position) {
            TreeNode item = (TreeNode) items.get(position);
            TreeRow data = item.data;
            // Both branches set all four compound drawables, clearing whatever a recycled holder
            // showed: create rows get a left add icon, and other rows get a right arrow only when
            // showArrows or selectMode is on.
            if (data != null && (data.isCreateCategory || data.isCreateStock)) {
                TextView textView = (TextView) holder.itemView.findViewById(com.facebook.R.id.text);
                int disclosure = R.drawable.ic_event_add_service;
                textView.setCompoundDrawablesWithIntrinsicBounds(disclosure, 0, 0, 0);
            } else {
                TextView textView = (TextView) holder.itemView.findViewById(com.facebook.R.id.text);
                int disclosure = !showArrows && !selectMode ? 0 : R.drawable.ic_disclosure;
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, disclosure, 0);
            }

            super.onBindViewHolder(holder, position);
        }
    }

    public final TreeNode buildTree(List<Stock> stocks) {
        // Rows are produced flat, in this order: a create-stock row first in edit mode, then for
        // each stock its plain row, its create-category row in edit mode, and one row per
        // category. For example, edit mode and stock A with c1 and c2 give [create-stock, A,
        // create A, A/c1, A/c2].
        List<TreeRow> rows = new ArrayList<>();
        if (editMode) {
            rows.add(new TreeRow());
        }

        for (Stock stock : stocks) {
            rows.add(new TreeRow(stock));
            if (editMode) {
                rows.add(new TreeRow(stock, true));
            }
            if (stock.stock_item_categories !=null) {
                for (StockCategory category:stock.stock_item_categories) {
                    rows.add(new TreeRow(stock, category));
                }
            }
        }
        // TreeBuilder nests the flat rows using EmptyCategoryFilter and TreeNodeCallbacks, whose
        // matches pairs a row with the plain stock row of the same stock id.
        return (TreeNode) TreeBuilder.build(rows, new EmptyCategoryFilter(), new TreeNodeCallbacks());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the stock lookup returns, the stock editor opens with the picked name (null when
        // none came back) and the chain continues as request 11.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            String brandName = data.hasExtra(StockLookupListActivity.EXTRA_RESULT_BRAND) ? data.getStringExtra(StockLookupListActivity.EXTRA_RESULT_BRAND) : null;
            Intent intent = new Intent(this, StockEditActivity.class);
            intent.putExtra(StockEditActivity.EXTRA_STOCK_NAME, brandName);
            startActivityForResult(intent, 11);
        }

        // A saved stock reloads the whole list from the server.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            Stock stock = data != null ? data.getParcelableExtra(StockEditActivity.EXTRA_STOCK) : null;
            loadStocks();
        }
        // The category name is null when the custom row was chosen or the stock had no categories;
        // the editor then gets a null name for that stock.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            String categoryName = data.hasExtra(StockCategoriesLookupActivity.EXTRA_RESULT_STOCK_CATEGORY) ? data.getStringExtra(StockCategoriesLookupActivity.EXTRA_RESULT_STOCK_CATEGORY) : null;
            Stock stock = data.hasExtra(StockCategoriesLookupActivity.EXTRA_RESULT_STOCK) ? (Stock) data.getParcelableExtra(StockCategoriesLookupActivity.EXTRA_RESULT_STOCK) : null;
            Intent intent = new Intent(this, StockCategoryEditActivity.class);
            intent.putExtra(StockCategoryEditActivity.EXTRA_CATEGORY_NAME, categoryName);
            intent.putExtra(StockCategoryEditActivity.EXTRA_STOCK, stock);
            startActivityForResult(intent, 13);
        }
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            // A saved category reloads the whole list from the server.
            loadStocks();
        }
    }
    public final boolean hasNoStocks() {
        // Needs stocks to be loaded; it is true for an empty list or when no stock passes
        // ActionFilters.STOCK_CATEGORY_NOT_EMPTY_FILTER.
        return stocks.isEmpty() || AppUtils.find(stocks, ActionFilters.STOCK_CATEGORY_NOT_EMPTY_FILTER) == null;
    }

    /**
     * Starts non-null, so onDestroy can call unsubscribe() even before the first load finishes.
     */
    public Subscription subscription = rx.subscriptions.Subscriptions.empty();

    public final void loadStocks() {
        AppUtils.setProgressVisible(false);
        // Each delivery replaces stocks and builds a fresh adapter and tree; an error only stops
        // the refresh indicator and leaves the old tree on screen.
        subscription = CustomerApi.getInstance().getStocks2(null, null, "active")
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        AppUtils.setRefreshing(false);
                    }
                    @Override
                    public void onNext(Object o) {
                        List<Stock> items = (List<Stock>) o;
                        AppUtils.setRefreshing(false);
                        stocks = (ArrayList<Stock>) items;
                        // The separator decoration is added only on the first delivery, while
                        // adapter is still null, so reloads do not stack separators.
                        if (adapter == null) {
                            recyclerView.addItemDecoration(new ListSeparatorDecoration(StockCategoriesTreeActivity.this));
                        }
                        adapter = new TreeAdapter(recyclerView, new StockCategoryTreeCallback(StockCategoriesTreeActivity.this));
                        // A new adapter starts without arrows, so it copies the current mode.
                        adapter.showArrows = editMode;
                        recyclerView.setLayoutManager(new LinearLayoutManager(StockCategoriesTreeActivity.this));
                        recyclerView.setAdapter(adapter);
                        rootNode = buildTree(items);
                        // With nothing usable to pick, the tree is expanded and edit mode is
                        // forced on so the create rows are offered; toggleEditMode then rebuilds
                        // the tree with them.
                        if (hasNoStocks()) {
                            rootNode.expand();
                        }
                        adapter.setTree(rootNode);
                        if (hasNoStocks()) {
                            if (!editMode) {
                                toggleEditMode();
                            }
                        }
                    }
                });
    }

    @Override
    public void onConnectivityChanged(ConnectivityMonitor.NetworkState networkState) {
        super.onConnectivityChanged(networkState);
        // Any connectivity change leaves edit mode, and the menu is refreshed because its items
        // depend on isOffline().
        if (editMode) {
            toggleEditMode();
        }

        invalidateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar(getString(R.string.store_details_category_select));
        setContentView(R.layout.activity_stock_list);
        ensureAppStarted();
        recyclerView = (RecyclerView) findViewById(R.id.list_view);
        // recyclerView has to be found before loadStocks, whose callback attaches the adapter to
        // it.
        loadStocks();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.category_menu, menu);
        // The edit toggle shows as on or off according to the mode, and only while isOffline()
        // returns true.
        menu.findItem(R.id.action_edit_category_on).setVisible(!editMode && isOffline());
        menu.findItem(R.id.action_edit_category_off).setVisible(editMode && isOffline());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Unsubscribing before super stops a late delivery from rebuilding the tree of a destroyed
        // screen.
        subscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Both menu items flip the same toggle.
            case R.id.action_edit_category_on:
            case R.id.action_edit_category_off:
                toggleEditMode();
                break;
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
