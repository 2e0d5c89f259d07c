/*
 * Fetches holiday data over a date range for the request cache, with a MasterPeriodFilter as the
 * cache key. loadRemote formats both dates with AppUtils.formatDate and passes the caller's
 * callback straight to CustomerApi, so results go back to the caller. When the filter names a
 * master, only that master's holidays are requested; otherwise the whole list is.
 */
package app.report.period;

import app.api.callbacks.CustomerApi;
import app.cache.CacheEntry;
import app.cache.RequestCache;

import utils.AppUtils;

import retrofit.Callback;

public final class MasterPeriodFetcher extends RequestCache
{

    public static MasterPeriodFetcher instance;

    /**
     * Creates the shared fetcher on first use, so every caller after that gets the same cache.
     */
    public static MasterPeriodFetcher getInstance(){
        if (instance == null) instance = new MasterPeriodFetcher();
        return instance;
    }


    @Override
    public void loadRemote(CacheEntry key, Callback callback) {
        // The key must be a MasterPeriodFilter; any other CacheEntry makes this cast throw
        // ClassCastException.
        MasterPeriodFilter filter = (MasterPeriodFilter)key;

        if (filter.master != null)
            CustomerApi.getInstance().getHolidaysForMaster(filter.master, AppUtils.formatDate(filter.startDate), AppUtils.formatDate(filter.endDate), callback);
        else
            CustomerApi.getInstance().getHolidays(AppUtils.formatDate(filter.startDate), AppUtils.formatDate(filter.endDate), callback);
    }

}
