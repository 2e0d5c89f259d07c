/*
 * Accepts a tree row when it has no stock or is a plain stock row; category rows and
 * create-category rows are rejected.
 */
package ru.dalvetix.screens.stock.stocks;

import app.function.Predicate;

public final class EmptyCategoryFilter implements Predicate {
    @Override
    public boolean apply(Object obj) {
        StockCategoriesTreeActivity.TreeRow row = (StockCategoriesTreeActivity.TreeRow) obj;
        return row.stock == null || row.category == null && !row.isCreateCategory && !row.isCreateStock;
    }
}
