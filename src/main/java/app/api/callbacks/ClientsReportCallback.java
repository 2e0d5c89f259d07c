/*
 * Passes a clients report from the server on to the wrapped callback, clearing the loading flag
 * first. Failures run the base reporting handling and are then forwarded unchanged.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.ClientsReport;

import utils.AppUtils;

public final class ClientsReportCallback extends CustomerApi.ReportingCallback {
    public final Callback callback;

    public ClientsReportCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }

    @Override
    public void success(Object obj, Response response) {
        // The cast throws ClassCastException if the server result is not a ClientsReport, and then
        // the caller is never notified.
        ClientsReport clientsReport = (ClientsReport) obj;
        AppUtils.setLoading(false);
        this.callback.success(clientsReport, response);
    }
}
