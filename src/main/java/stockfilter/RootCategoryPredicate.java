/*
 * Picks the root rows of the stock category tree.
 */
package stockfilter;

import app.function.Predicate;

import ru.dalvetix.screens.stock.stocks.StockCategoriesTreeActivity;

public final class RootCategoryPredicate implements Predicate {

    @Override public boolean apply(Object object) {
        StockCategoriesTreeActivity.TreeRow category = (StockCategoriesTreeActivity.TreeRow) object;
        // && binds before ||, so rows without a stock are roots, and so are stock rows that have
        // no category and neither create flag set.
        return category.stock == null
                || category.category == null && !category.isCreateCategory && !category.isCreateStock;
    }
}
