/*
 * Serves visit reports for a VisitReportRequest, either from the on-disk VisitReportCache or from
 * the server. fetchReport sends the date range, session key and master, service and filter lists
 * to the API. It wraps the caller's callback so each successful report is saved to the cache under
 * its request before the caller sees it; failures pass straight through.
 */
package app.visits.report;

import java.util.TreeMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.SalonApp;
import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.api.callbacks.VisitReportCallback;
import app.cache.RequestCache;
import app.cache.CacheEntry;
import app.connectivity.ConnectivityMonitor;
import utils.AppUtils;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.VisitReport;

public final class VisitReportLoader extends RequestCache {
    public static VisitReportLoader instance;
    public VisitReportCache cache = new VisitReportCache(SalonApp.instance);

    @Override
    public final void loadRemote(CacheEntry cacheEntry, Callback callback) {
        VisitReportRequest visitReportRequest = (VisitReportRequest) cacheEntry;
        if (ConnectivityMonitor.instance.isOnlineAvailable()) {
            VisitReport find = this.cache.find(visitReportRequest);
            if (find != null) {
                // A cache hit answers at once with a null Response, because no network call was
                // made.
                callback.success(find, null);
                return;
            }
        }
        fetchReport(visitReportRequest, callback);
    }

    public final void fetchReport(final VisitReportRequest visitReportRequest, final Callback<VisitReport> callback) {
        CustomerApi customerApi = CustomerApi.getInstance();
        Callback trackedVisitReportCallback = new Callback<VisitReport>() {
            @Override
            public final void success(VisitReport report, Response response) {
                // Saving before forwarding lets a later loadRemote for an equal request find this
                // report in the cache.
                VisitReportLoader.this.cache.save(visitReportRequest, report);
                callback.success(report, response);
            }

            @Override
            public final void failure(RetrofitError retrofitError) {
                callback.failure(retrofitError);
            }
        };
        // TreeMap keeps the query keys sorted by name: from, session_key, to.
        TreeMap treeMap = new TreeMap();
        SalonsAPI api = ApiProvider.getApi();
        treeMap.put("session_key", customerApi.getSessionKey());
        treeMap.put("from", AppUtils.formatDate(visitReportRequest.from));
        treeMap.put("to", AppUtils.formatDate(visitReportRequest.to));
        api.getVisitsReport(treeMap, visitReportRequest.masterIds, visitReportRequest.serviceIds, visitReportRequest.filterNames, new VisitReportCallback(trackedVisitReportCallback));
    }
}
