/*
 * Forwards a VisitReport to the wrapped Callback without storing it, after switching progress
 * visibility off. Errors go through the ReportingCallback base before being forwarded.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.VisitReport;
import utils.AppUtils;

public final class VisitReportCallback extends CustomerApi.ReportingCallback<VisitReport> {
    public final Callback callback;

    public VisitReportCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(VisitReport reports, Response response) {
        AppUtils.setProgressVisible(false);
        callback.success(reports, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
