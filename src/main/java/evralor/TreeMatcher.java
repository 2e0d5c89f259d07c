package evralor;

import app.function.Predicate;

import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;

/**
 * Predicate over a tree's rows: mode 0 tests other TreeNodes, any other mode tests Stock objects,
 * both by stock id against this node.
 */
public final class TreeMatcher implements Predicate {
    public final int mode;
    public final StockCategoriesTreeActivity.TreeNode node;

    public TreeMatcher(StockCategoriesTreeActivity.TreeNode treeNode, int i) {
        this.mode = i;
        this.node = treeNode;
    }

    @Override // app.function.Predicate
    public final boolean apply(Object obj) {
        switch (this.mode) {
            case 0:
                // Matches a selected node that holds the same stock as this node
                StockCategoriesTreeActivity.TreeNode treeNode = this.node;
                StockCategoriesTreeActivity.TreeNode treeNode2 = (StockCategoriesTreeActivity.TreeNode) obj;
                String str = StockCategoriesTreeActivity.EXTRA_STOCK_ID;
                if (treeNode2.selected) {
                    Stock stock = treeNode2.data.stock;
                    if (stock != null) {
                        // The node this matcher was built with must hold a non-null stock; only
                        // the tested node's stock is null-checked.
                        return stock.id == treeNode.data.stock.id;
                    }
                }
                return false;
            default:
                StockCategoriesTreeActivity.TreeNode treeNode3 = this.node;
                // Any mode other than 0 expects a Stock here; a TreeNode would throw
                // ClassCastException.
                return ((Stock) obj).id == treeNode3.data.stock.id;
        }
    }
}
