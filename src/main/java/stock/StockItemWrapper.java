package stock;

import ru.dalvetix.model.stock.StockItem;

/**
 * A list entry that stands for one stock item.
 */
public final class StockItemWrapper {
    public final StockItem item;

    public StockItemWrapper(StockItem item) {
        this.item = item;
    }
}
