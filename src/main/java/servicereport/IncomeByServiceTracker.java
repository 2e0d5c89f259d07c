/*
 * Passes each income report request and its callback straight to the inherited ReportLoader load.
 */
package servicereport;

import app.report.api.ReportLoader;
import requests.IncomeReportRequest;
import retrofit.Callback;

/**
 * Runs the income-by-service requests of IncomeByServiceReportActivity's pages.
 */
public final class IncomeByServiceTracker extends ReportLoader {
    public void request(IncomeReportRequest request, Callback callback) {
        load(request, callback);
    }
}
