/*
 * Bundles several sort orders in one Comparator, picked by kind, with a shared static instance for
 * each kind. Kind 0 sorts lookup groups by ascending sort order, 1 sorts services by name ignoring
 * case, 2 and 4 both sort stock movement items by descending total price, and 3 sorts action items
 * by descending priority.
 */
package app.ui.listeners;

import java.util.Comparator;

import app.dashboard.stock.StockMovementActivity;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.screens.common.dialogs.ServiceLookupActivity;
import ru.dalvetix.view.EventActionsView;

public final class OrderComparator implements Comparator {
    public static final OrderComparator defaultOrder;
    public static final OrderComparator eventCountOrder;
    public static final OrderComparator lookupOrder;
    public static final OrderComparator movementPriceOrder;
    public static final OrderComparator serviceNameOrder;
    /**
     * Fixed at construction; any value outside 0 to 3 falls to the default branch.
     */
    public final int kind;

    static {
        lookupOrder = new OrderComparator(0);
        serviceNameOrder = new OrderComparator(1);
        movementPriceOrder = new OrderComparator(2);
        eventCountOrder = new OrderComparator(3);
        defaultOrder = new OrderComparator(4);
    }

    public OrderComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object o, Object o2) {
        switch (kind) {
            case 0: {
                ServiceLookupActivity.GroupItem groupItem = (ServiceLookupActivity.GroupItem) o;
                ServiceLookupActivity.GroupItem groupItem2 = (ServiceLookupActivity.GroupItem) o2;
                // Subtraction gives ascending order: sort orders 2 and 5 yield -3, so the group
                // with 2 comes first.
                return groupItem.group.getSortOrder() - groupItem2.group.getSortOrder();
            }
            case 1: {
                IService iService = (IService) o;
                IService iService2 = (IService) o2;
                return iService.getName().compareToIgnoreCase(iService2.getName());
            }
            case 2: {
                MovementItem movementItem = (MovementItem) o;
                MovementItem movementItem2 = (MovementItem) o2;
                // The arguments are swapped, which makes the order descending: a total of 100
                // sorts before 40.
                return movementItem2.total_price.compareTo(movementItem.total_price);
            }
            case 3: {
                EventActionsView.ActionItem actionItem = (EventActionsView.ActionItem) o;
                // o2's priority minus o's gives descending order: if o has 1 and o2 has 4 the
                // result is 3, so o2, the higher priority, comes first.
                return ((EventActionsView.ActionItem) o2).priority - actionItem.priority;
            }
            default: {
                MovementItem movementItem3 = (MovementItem) o;
                MovementItem movementItem4 = (MovementItem) o2;
                int integer2 = StockMovementActivity.DEFAULT_FLAGS;
                return movementItem4.total_price.compareTo(movementItem3.total_price);
            }
        }
    }
}
