/*
 * Wraps a MovementsItemResult as a generic paginated page. getItems returns the result's own
 * stock_movements list, so changes to that list are seen through the page.
 */
package app.stock.movements;

import java.util.ArrayList;

import ru.dalvetix.api.results.GenericPaginationResult;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.MovementsItemResult;

public final class MovementsPage extends GenericPaginationResult<MovementItem> {
    public final MovementsItemResult result;

    public MovementsPage(MovementsItemResult movementsItemResult) {
        this.result = movementsItemResult;
    }

    @Override
    public final ArrayList<MovementItem> getItems() {
        return this.result.stock_movements;
    }
}
