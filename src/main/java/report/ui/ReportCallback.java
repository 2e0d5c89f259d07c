/*
 * Adapts a Retrofit callback to two Action callbacks: a successful result is cast to a date-keyed
 * map of report items and passed to onSuccess, and a RetrofitError goes to onError.
 */
package report.ui;

import java.util.Date;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GeneralReportItem;

import functions.Action;

public final class ReportCallback implements Callback {
    public final Action onSuccess, onError;

    public ReportCallback(Action onSuccess, Action onError) {
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        onError.call(retrofitError);
    }

    @Override
    public void success(Object result, Response response) {
        // A non-Map result throws ClassCastException here; the generic key and value types are not
        // checked.
        final Map<Date, GeneralReportItem> reports = (Map<Date, GeneralReportItem>) result;
        onSuccess.call(reports);
    }
}
