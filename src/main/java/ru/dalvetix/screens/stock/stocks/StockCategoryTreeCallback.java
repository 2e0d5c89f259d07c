/*
 * Forwards clicks on tree rows to the owning StockCategoriesTreeActivity. A tap and a long press
 * both cast the row to TreeRow and call the activity's static onRowClick, passing false for a tap
 * and true for a long press.
 */
package ru.dalvetix.screens.stock.stocks;

import tree.RecyclerTreeAdapter;

public final class StockCategoryTreeCallback implements RecyclerTreeAdapter.ClickListener {
    public final StockCategoriesTreeActivity activity;

    public StockCategoryTreeCallback(StockCategoriesTreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(Object clickedRow) {
        StockCategoriesTreeActivity.onRowClick(activity, (StockCategoriesTreeActivity.TreeRow) clickedRow, false);
    }

    @Override
    public boolean onLongClick(Object longClickedRow) {
        StockCategoriesTreeActivity.onRowClick(activity, (StockCategoriesTreeActivity.TreeRow) longClickedRow, true);
        // Returning true marks the long press as consumed.
        return true;
    }
}
