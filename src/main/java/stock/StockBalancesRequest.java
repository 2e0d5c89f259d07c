/*
 * Persistent cache for stock balance pages that keeps results in StockBalancesCache and, on a
 * remote load, turns a BalanceRequestKey into a getBalancesItems call. The response goes through
 * ContactMatcher.BALANCES_OPERATOR, runs on the io scheduler and reaches the caller via
 * StockBalancesCallback on MainThreadScheduler.
 */
package stock;

import app.SalonApp;
import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.cache.DiskCache;
import app.cache.PersistentCache;

import handlers.ContactMatcher;

import java.util.Date;

import retrofit.Callback;

import ru.dalvetix.model.stock.StockBalances;

import utils.AppUtils;
import rx.schedulers.Schedulers;
import app.mainthread.MainThreadScheduler;

public final class StockBalancesRequest extends PersistentCache<BalanceRequestKey, StockBalances> {

    @Override
    public DiskCache<BalanceRequestKey, StockBalances> createStore() {
        return new StockBalancesCache(SalonApp.instance);
    }

    @Override
    public void loadRemote(BalanceRequestKey key, Callback callback) {

        CustomerApi callbacks = CustomerApi.getInstance();

        // The key page is one less than the page sent; e.g. key page 0 requests page 1.
        int page = key.page + 1;
        int limit = key.limit;

        Date dateFrom = key.dateFrom;
        Date dateTo = key.dateTo;

        // Unboxing throws NullPointerException when key.stockId is null.
        int stockId = key.stockId;

        // Argument order puts page before limit here, the reverse of the movements call.
        ApiProvider.getApi().getBalancesItems(stockId, callbacks.getSessionKey(),
                    true,
                    page, limit,
                    null, null, true,
                    AppUtils.formatDate(dateFrom), AppUtils.formatDate(dateTo))
                .flatMap(ContactMatcher.BALANCES_OPERATOR)
                .observeOn(MainThreadScheduler.get())
                .subscribeOn(Schedulers.io())
                .subscribe(new StockBalancesCallback(callback));
    }
}
