/*
 * loadIncomeReport hands a key to the inherited fetch, and loadRemote turns the key into the API
 * request: session key and formatted period as query parameters, with the master ids passed
 * separately.
 */
package app.report;

import java.util.Map;
import java.util.TreeMap;

import app.api.ApiProvider;
import app.cache.RequestCache;
import retrofit.Callback;
import ru.dalvetix.api.results.ReportIncomesResult;
import utils.AppUtils;

/**
 * Income reports of IncomeReportActivity's pages, fetched once per key while it lives.
 */
public final class IncomeReportCache extends RequestCache<IncomeReportKey, ReportIncomesResult> {

    public void loadIncomeReport(IncomeReportKey key, Callback callback) {
        fetch(key, callback);
    }

    @Override
    public void loadRemote(IncomeReportKey key, Callback<ReportIncomesResult> callback) {
        // A TreeMap holds the parameters in key order: from, session_key, to.
        Map<String, String> params = new TreeMap<>();
        params.put("session_key", key.sessionKey);
        params.put("from", AppUtils.formatDate(key.from));
        params.put("to", AppUtils.formatDate(key.to));
        ApiProvider.getApi().getIncomesReport(params, key.masterIds, callback);
    }
}
