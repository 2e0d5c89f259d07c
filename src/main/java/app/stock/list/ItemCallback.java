/*
 * Opens the stock item card for one tapped row: run follows the click handler back through its
 * holder to the adapter's activity, then starts StockDetailsActivity with the tag's item under
 * request code 4949.
 */
package app.stock.list;

import ru.dalvetix.screens.stock.sockdetails.StockDetailsActivity;

/**
 * Opens the card of the tapped stock item, under request code 4949.
 */
public final class ItemCallback implements Runnable {
    public final StockAdapter.ItemHolder.ClickHandler clickHandler;
    public final StockAdapter.ItemTag itemTag;

    public ItemCallback(StockAdapter.ItemHolder.ClickHandler clickHandler, StockAdapter.ItemTag itemTag) {
        this.clickHandler = clickHandler;
        this.itemTag = itemTag;
    }

    @Override
    public final void run() {
        StockDetailsActivity.start(clickHandler.holder.adapter.getActivity(), itemTag.item, 4949);
    }
}
