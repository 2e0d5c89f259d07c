/*
 * Handles taps in the stock category tree of MovementFilterActivity and turns the tapped row into
 * a movement filter.
 */
package stockfilter;

import ru.dalvetix.screens.stock.movement.main.MovementFilterActivity;
import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;

import tree.RecyclerTreeAdapter;

public final class StockCategorySelectListener implements RecyclerTreeAdapter.ClickListener {

    public final StocksLoadCallback parent;

    public StockCategorySelectListener(StocksLoadCallback parent) {
        this.parent = parent;
    }

    /**
     * Long clicks select only category rows; on a stock row nothing happens, yet true is still
     * returned, so the long click is consumed.
     */
    @Override public boolean onLongClick(Object o) {
        StockCategoriesTreeActivity.TreeRow row = (StockCategoriesTreeActivity.TreeRow) o;
        if (row.category != null) {
            MovementFilterActivity.selectFilter(parent.activity, null, row.category, null);
        }
        return true;
    }

    @Override public void onClick(Object o) {
        StockCategoriesTreeActivity.TreeRow row = (StockCategoriesTreeActivity.TreeRow) o;
        if (row.category != null) {
            MovementFilterActivity.selectFilter(parent.activity, null, row.category, null);
        } else {
            // A row without a category selects its stock as the filter instead.
            MovementFilterActivity.selectFilter(parent.activity, null,  null, row.stock);
        }
    }

}
