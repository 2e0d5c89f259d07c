/*
 * Builds the stock category tree of MovementFilterActivity from a loaded list of stocks. On
 * success it replaces the activity's adapter with a new one wired to StockCategorySelectListener.
 * It then flattens each stock and its categories into rows and has TreeBuilder nest them, before
 * the expanded tree goes to the adapter. Success and failure both hide the global progress
 * indicator.
 */
package stockfilter;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.screens.stock.movement.main.MovementFilterActivity;
import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;

import tree.TreeBuilder;

public final class StocksLoadCallback implements Callback {
    public final MovementFilterActivity activity;

    public StocksLoadCallback(MovementFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        AppUtils.setProgressVisible(false);
    }

    @Override
    public void success(Object o, Response response) {
        List<Stock> result = (List<Stock>) o;
        AppUtils.setProgressVisible(false);
        // A new adapter is made on each success, replacing the earlier adapter and its tree.
        activity.treeAdapter = new StockCategoriesTreeActivity.TreeAdapter(activity.recyclerView, true, new StockCategorySelectListener(this));
        activity.recyclerView.setAdapter(activity.treeAdapter);


        // Example: stock S1 with categories A and B, plus stock S2 with none, give rows S1, S1/A,
        // S1/B, S2; S1 and S2 become roots, and A and B sit under S1.
        ArrayList<StockCategoriesTreeActivity.TreeRow> rows = new ArrayList<StockCategoriesTreeActivity.TreeRow>();
        for (Stock stock : result) {
            rows.add(new StockCategoriesTreeActivity.TreeRow(stock));
            // A null category list adds no rows beyond the stock row itself.
            if (stock.stock_item_categories != null) {
                for (StockCategory cat : stock.stock_item_categories) {
                    rows.add(new StockCategoriesTreeActivity.TreeRow(stock, cat));
                }
            }
        }
        // Roots are picked by RootCategoryPredicate and children attached through
        // EvraLorNodeMatcher. The tree is built before it is handed to the adapter.
        TreeBuilder tree = (StockCategoriesTreeActivity.TreeNode) TreeBuilder.create(rows, new RootCategoryPredicate(), new EvraLorNodeMatcher());
        // Expanded before it is set, so the adapter receives it already expanded.
        tree.expand();
        activity.treeAdapter.setTree(tree);
    }
}
