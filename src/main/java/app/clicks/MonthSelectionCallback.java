/*
 * Handles the server's time list for the chosen day on MonthCustomerActivity. Times are filtered
 * against the activity's duration, returned under "time_for_day" with RESULT_OK, and the activity
 * finishes. An empty list, or a single 0, shows a warning and keeps the screen open. Both paths
 * call setProgressShown(true) first.
 */
package app.clicks;

import android.app.Activity;
import android.content.Intent;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.SalonApp;
import ru.dalvetix.client.R;
import ru.dalvetix.screens.dateselection.MonthCustomerActivity;

public final class MonthSelectionCallback implements Callback<ArrayList<Integer>> {
    public final MonthCustomerActivity activity;
    @Override
    public final void failure(RetrofitError retrofitError) {
        AppUtils.setProgressShown(true);
        // A failed request still closes the screen, without any intent
        // data.
        this.activity.setResult(Activity.RESULT_OK);
        MonthCustomerActivity monthCustomerActivity = this.activity;
        monthCustomerActivity.finish();
    }
    @Override
    public final void success(ArrayList<Integer> times, Response response) {
        AppUtils.setProgressShown(true);
        // If the activity is already finishing, the response is dropped.
        if (!this.activity.isFinishing()) {
            MonthCustomerActivity monthCustomerActivity = this.activity;
            Objects.requireNonNull(monthCustomerActivity);
            ArrayList<Integer> fittingTimes = new ArrayList<>();
            // Lists that count as "no times" lead to the warning: [] → warning, [0] → warning, [0,
            // 30] → filtered.
            if (times.size() != 0 && (times.size() != 1 || times.get(0).intValue() != 0)) {
                // Keeps only the times that AppUtils.filterTimes accepts for the activity's
                // duration.
                fittingTimes = AppUtils.filterTimes(times, monthCustomerActivity.duration);
                if (fittingTimes.isEmpty()) {
                    Objects.requireNonNull(SalonApp.instance);
                }
                // Even an empty filtered list is sent back, so the caller must handle an empty
                // "time_for_day".
                Intent intent = new Intent();
                intent.putExtra("time_for_day", fittingTimes);
                monthCustomerActivity.setResult(Activity.RESULT_OK, intent);
                monthCustomerActivity.finish();
                return;
            }
            String title = monthCustomerActivity.getResources().getString(R.string.warning_title);
            String message = monthCustomerActivity.getResources().getString(R.string.error_message_error_wrong_date);
            AppUtils.showMessage(monthCustomerActivity, title, message);
        }
    }
    public MonthSelectionCallback(MonthCustomerActivity monthCustomerActivity) {
        this.activity = monthCustomerActivity;
    }
}
