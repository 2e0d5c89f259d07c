/*
 * Persistent cache for stock movement pages that keeps results in MovementsCache and, on a remote
 * load, turns a MovementsRequestKey into a getMovementItems call. The response goes through
 * ApiParams.MOVEMENTS_OPERATOR and ends in MovementsCallback, which reports to the caller's
 * Retrofit callback.
 */
package stock;

import app.SalonApp;
import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.cache.DiskCache;
import app.cache.PersistentCache;

import handlers.ApiParams;

import java.util.Date;

import retrofit.Callback;

import ru.dalvetix.model.stock.MovementsItemResult;

import utils.AppUtils;
import rx.schedulers.Schedulers;
import app.mainthread.MainThreadScheduler;

public final class MovementsRequest extends PersistentCache<MovementsRequestKey, MovementsItemResult> {

    @Override
    public DiskCache<MovementsRequestKey, MovementsItemResult> createStore() {
        return new MovementsCache(SalonApp.instance);
    }

    @Override
    public void loadRemote(MovementsRequestKey key, Callback callback) {

        CustomerApi callbacks = CustomerApi.getInstance();

        int limit = key.limit;
        // The page is sent as stored, unlike StockBalancesRequest, which adds one.
        int page = key.page;

        Date dateFrom = key.dateFrom;
        Date dateTo = key.dateTo;

        Integer categoryId = key.categoryId;
        Integer warehouseId = key.warehouseId;
        Integer supplierId = key.supplierId;

        // Missing dates are sent as null instead of being formatted.
        String dateFromStr = dateFrom != null ? AppUtils.formatDate(dateFrom) : null;
        String dateToStr = dateTo != null ? AppUtils.formatDate(dateTo) : null;

        // Argument order puts limit before page here.
        ApiProvider.getApi().getMovementItems(callbacks.getSessionKey(),
                true,
                limit, page ,
                null, null,
                categoryId,
                warehouseId, supplierId,
                null, null, null,
                dateFromStr, dateToStr)
                .flatMap(ApiParams.MOVEMENTS_OPERATOR)
                .observeOn(MainThreadScheduler.get())
                .subscribeOn(Schedulers.io())
                .subscribe(new MovementsCallback(callback));
    }
}
