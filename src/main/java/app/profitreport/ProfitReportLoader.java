/*
 * Profit-report cache that keeps results on disk and fetches missing ones from the API. The key's
 * tag is sent as session_key, and its two dates are formatted as from and to. The response is
 * delivered straight to the caller's callback.
 */
package app.profitreport;

import app.SalonApp;
import app.api.callbacks.CustomerApi;
import app.cache.CacheEntry;
import app.cache.DiskCache;
import app.cache.PersistentCache;

import java.util.Objects;

import retrofit.Callback;

import ru.dalvetix.api.results.ReportProfitResult;

public final class ProfitReportLoader extends PersistentCache {
    @Override
    public final DiskCache<ProfitReportKey, ReportProfitResult> createStore() {
        return new ProfitReportRequestCache(SalonApp.instance);
    }

    @Override
    public final void loadRemote(CacheEntry cacheEntry, Callback callback) {
        ProfitReportKey profitReportKey = (ProfitReportKey) cacheEntry;
        // TreeMap keeps the query parameters sorted by name: from, session_key, to.
        java.util.Map<String, String> params = new java.util.TreeMap<>();
        params.put("session_key", profitReportKey.cacheTag);
        params.put("from", utils.AppUtils.formatDate(profitReportKey.dateFrom));
        params.put("to", utils.AppUtils.formatDate(profitReportKey.dateTo));
        app.api.ApiProvider.getApi().getProfitReport(params, callback);
    }
}
