package app.stock.adapter;

import android.view.View;

import ru.dalvetix.model.stock.StockItem;

/**
 * The movements of one stock item. A tap on a row hands its MovementRow, with the item's name
 * filled in, to listener.
 */
public final class StockMovementsAdapter {
    public final StockItem stock;
    public Object listener;

    public StockMovementsAdapter(StockItem stock, Object listener) {
        this.stock = stock;
        this.listener = listener;
    }

    /** A row; its view is tagged with the row's MovementRow. */
    public static final class ViewHolder {
        public final StockMovementsAdapter owner;
        public final View itemView;

        public ViewHolder(StockMovementsAdapter owner, View itemView) {
            this.owner = owner;
            this.itemView = itemView;
        }
    }
}
