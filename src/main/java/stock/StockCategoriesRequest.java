/*
 * Persistent cache for the stock list, stored in StockCategoriesCache and loaded remotely through
 * getStocks2, with each result passed to the caller via StockCategoriesCallback.
 */
package stock;

import app.SalonApp;
import app.api.callbacks.CustomerApi;
import app.cache.DiskCache;
import app.cache.PersistentCache;

import java.util.List;

import retrofit.Callback;

import ru.dalvetix.model.stock.Stock;

public final class StockCategoriesRequest extends PersistentCache<StockCategoriesRequestKey, List<Stock>> {

    @Override
    public DiskCache<StockCategoriesRequestKey, List<Stock>> createStore() {
        return new StockCategoriesCache(SalonApp.instance);
    }

    @Override
    public void loadRemote(StockCategoriesRequestKey key, Callback callback) {

        CustomerApi callbacks = CustomerApi.getInstance();

        // The key is not read; every load asks for "all", and no scheduler is chosen here.
        callbacks.getStocks2(
                null, true,
                "all")
                .subscribe(new StockCategoriesCallback(callback));
    }
}
