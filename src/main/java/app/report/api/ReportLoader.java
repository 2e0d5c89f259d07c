package app.report.api;

import com.google.gson.JsonElement;

import app.api.ApiProvider;
import retrofit.Callback;

/**
 * Loads the amounts by service name for a ReportRequest.
 */
public class ReportLoader {
    public final void load(ReportRequest request, Callback<JsonElement> callback) {
        ApiProvider.getApi().getServicesReport(request.params(), request.masterIds, callback);
    }
}
