/*
 * Gives TreeBuilder its node type and matching rule: two distinct rows match only when the first
 * is a plain stock row and both carry stocks with equal ids. For example, the stock row of id 5
 * matches a category row of stock 5, but not the reverse.
 */
package ru.dalvetix.screens.stock.stocks;

import tree.TreeBuilder;

public final class TreeNodeCallbacks implements TreeBuilder.NodeEquality {
    @Override
    public boolean matches(Object first, Object second) {
        StockCategoriesTreeActivity.TreeRow left = (StockCategoriesTreeActivity.TreeRow) first;
        StockCategoriesTreeActivity.TreeRow right = (StockCategoriesTreeActivity.TreeRow) second;
        if (left!=right) {
            if (left.stock != null && right.stock != null) {
                return !left.isCreateCategory && left.category == null && left.stock.id == right.stock.id;
            }
        }
        return false;
    }

    @Override
    public Object createNode() {
        return new StockCategoriesTreeActivity.TreeNode();
    }
}
