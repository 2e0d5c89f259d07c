package app.reports.loading;

import app.api.ApiProvider;
import app.api.callbacks.ClientsReportCallback;
import retrofit.Callback;
import ru.dalvetix.model.ClientsReport;

/**
 * Loads the clients report (counts and contacts by visit group).
 */
public final class ReportLoader {
    public void load(ReportRequest request, Callback<ClientsReport> callback) {
        ApiProvider.getApi().getClientsReport(request.sessionKey, new ClientsReportCallback(callback));
    }
}
