/*
 * Tells the tree builder when one row belongs under another: the first must be a plain stock row
 * and the second a different row of the same stock.
 */
package stockfilter;

import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;

import tree.TreeBuilder;

public final class EvraLorNodeMatcher implements TreeBuilder.NodeEquality {

    @Override
    public boolean matches(Object first, Object last) {

        StockCategoriesTreeActivity.TreeRow node1 = (StockCategoriesTreeActivity.TreeRow) first;
        StockCategoriesTreeActivity.TreeRow node2 = (StockCategoriesTreeActivity.TreeRow) last;

        // Example: the row for stock 3 matches the row (stock 3, category A), but not the reverse,
        // because the first row must have no category.
        return node1 != node2
                && node1.stock != null
                && node2.stock != null
                && !node1.isCreateCategory
                && node1.category == null
                && node1.stock.id == node2.stock.id;
    }

    @Override
    public Object createNode() {
        return new StockCategoriesTreeActivity.TreeNode();
    }
}
