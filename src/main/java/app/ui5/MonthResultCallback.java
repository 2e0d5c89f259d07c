/*
 * Handles the server's list of available times for a day chosen in MonthActivity. A usable list is
 * filtered by the activity's duration and returned to the caller as the time_for_day extra, and
 * the screen closes. A network error also closes the screen.
 */
package app.ui5;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.MonthActivity;

import app.SalonApp;
import utils.AppUtils;

public final class MonthResultCallback implements Callback<ArrayList<Integer>> {
    private final MonthActivity activity;

    public MonthResultCallback(MonthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(ArrayList<Integer> variants, Response response) {
        AppUtils.finishLoading(true);
        // Skips all UI work while the activity is finishing, so no result is set and no alert is
        // shown.
        if (!activity.isFinishing()) {
            // An empty list, or one holding only 0, means no usable times. For example, [0] shows
            // the wrong-date alert and keeps the screen open, while [0, 30] goes on to filtering.
            if (variants.size() != 0 && (variants.size() != 1 || variants.get(0) != 0)) {
                ArrayList<Integer> times = AppUtils.filterTimes(variants, activity.duration);
                if (times.isEmpty()) {
                    Objects.requireNonNull(SalonApp.instance);
                }
                Intent intent = new Intent();
                intent.putExtra("time_for_day", times);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else {
                AppUtils.showAlert(activity, activity.getResources().getString(R.string.warning_title),
                        activity.getResources().getString(R.string.error_message_error_wrong_date));
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
        AppUtils.finishLoading(true);
        // On a network error the caller still gets RESULT_OK, but with no intent and so no
        // time_for_day extra.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
