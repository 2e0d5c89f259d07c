/*
 * Predicate over stock-tree items whose mode sets the input type. Mode 0 accepts a TreeNode that
 * is selected, has a stock and shares this node's stock id. Any other mode accepts a Stock with
 * the same id. Both modes read node.data.stock.id, so this node must carry a stock.
 */
package evralor;

import app.function.Predicate;

import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;

public final class TreeMatcher implements Predicate {
    public final int mode;
    public final StockCategoriesTreeActivity.TreeNode node;

    public TreeMatcher(StockCategoriesTreeActivity.TreeNode node, int mode) {
        this.mode = mode;
        this.node = node;
    }

    @Override // app.function.Predicate
    public final boolean apply(Object obj) {
        switch (this.mode) {
            case 0:
                // Matches a selected node that holds the same stock as this node
                StockCategoriesTreeActivity.TreeNode other = (StockCategoriesTreeActivity.TreeNode) obj;
                String stockIdExtra = StockCategoriesTreeActivity.EXTRA_STOCK_ID;
                if (other.selected) {
                    Stock stock = other.data.stock;
                    if (stock != null) {
                        // A selected node with no stock never matches, whatever this node holds.
                        return stock.id == this.node.data.stock.id;
                    }
                }
                return false;
            default:
                return ((Stock) obj).id == this.node.data.stock.id;
        }
    }
}
