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

/**
 * Cache of stock movement pages keyed by MovementsRequestKey and stored through MovementsCache.
 */
public final class MovementsRequest extends PersistentCache<MovementsRequestKey, MovementsItemResult> {

    @Override
    public DiskCache<MovementsRequestKey, MovementsItemResult> createStore() {
        return new MovementsCache(SalonApp.instance);
    }

    @Override
    public void loadRemote(MovementsRequestKey key, Callback callback) {

        MovementsRequestKey key1 = key;

        CustomerApi callbacks = CustomerApi.getInstance();

        int limit = key1.limit;
        // The key's page is sent unchanged, with no offset.
        int page = key1.page;

        Date dateFrom = key1.dateFrom;
        Date dateTo = key1.dateTo;

        // These stay boxed, so a null filter passes through to the API call as null.
        Integer categoryId = key1.categoryId;
        Integer warehouseId = key1.warehouseId;
        Integer supplierId = key1.supplierId;

        // Null dates are sent as null instead of being formatted.
        String dateFromStr = dateFrom != null ? AppUtils.formatDate(dateFrom) : null;
        String dateToStr = dateTo != null ? AppUtils.formatDate(dateTo) : null;

        // Argument order here is limit then page, the reverse of getBalancesItems.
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
