/*
 * Sends a GeneralReportRequest's parameters to the report endpoint and re-keys the answer's items
 * from date strings to Dates.
 */
package requests;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import app.api.ApiProvider;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.GeneralReportItem;
import utils.AppUtils;

/**
 * Runs a GeneralReportRequest and hands on its items keyed by day, in date order.
 */
public final class ReportRequestRunner {
    public void execute(GeneralReportRequest request, final Callback callback) {
        ApiProvider.getApi().getGeneralReport(request.params(), new Callback<Map<String, GeneralReportItem>>() {
            @Override
            public void success(Map<String, GeneralReportItem> items, Response response) {
                // TreeMap orders the items by date; when two keys parse to the same date, the
                // entry met later replaces the earlier one.
                Map<Date, GeneralReportItem> byDate = new TreeMap<>();
                for (Map.Entry<String, GeneralReportItem> item : items.entrySet()) {
                    byDate.put(AppUtils.parseDate(item.getKey()), item.getValue());
                }
                callback.success(byDate, response);
            }

            @Override
            public void failure(RetrofitError error) {
                // Errors are passed on unchanged.
                callback.failure(error);
            }
        });
    }
}
