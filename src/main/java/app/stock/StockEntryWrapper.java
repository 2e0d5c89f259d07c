package app.stock;

import ru.dalvetix.model.stock.Stock;

/**
 * One stock item as an entry of a list.
 */
public final class StockEntryWrapper {
    public final Stock stock;

    public StockEntryWrapper(Stock stock) {
        this.stock = stock;
    }
}
