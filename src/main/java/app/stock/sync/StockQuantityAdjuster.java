/*
 * Adjusts each given StockItem's quantity in place by every stored MovementItem change, then
 * returns the same list. outcome and outcome_sell subtract, income adds, and other operation types
 * are ignored. For example, quantity 10 with pending income of 3 and a sale of 2 becomes 11. The
 * stored changes are not consumed, so passing the same items twice applies them twice.
 */
package app.stock.sync;

import strings.StringUtils;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockItem;

import support.functions.SwitchFunctions;

public final class StockQuantityAdjuster {
    public static List<StockItem> applyMovements(List<StockItem> list) {
        List<EntityChanges> execute = StringUtils.select(EntityChanges.class).where("ClassName=?", MovementItem.class.getName()).execute();
        ArrayList<MovementItem> entities = AppUtils.toEntities(execute, SwitchFunctions.MOVEMENT_ITEM_OF_CHANGE);
        for (StockItem stockItem : list) {
            // Each movement is checked against each stock item, so the work grows with items times
            // movements, and several movements for one item all add up.
            for (MovementItem movementItem : entities) {
                if (stockItem.id == movementItem.stock_item_id) {
                    switch (movementItem.operation_type) {
                        case outcome:
                        case outcome_sell:
                            stockItem.quantity -= movementItem.quantity;
                            break;
                        case income:
                            stockItem.quantity += movementItem.quantity;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return list;
    }
}
