/*
 * Turns a JSON object of period prices into a list of PageState entries, one per period. It gives
 * the caller that list instead of the raw JSON.
 */
package app.api.callbacks;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.paywall.PageState;

import utils.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class PeriodCostsCallback extends CustomerApi.SilentCallback {
    public final Callback callback;

    public PeriodCostsCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object result, Response response) {
        JsonObject jsonObject = (JsonObject) result;
        AppUtils.setLoading(false);

        List<PageState> periods = new ArrayList<>();
        // The two key lists are paired by index: "month" maps to 1, "half_year" to 6 and "year" to
        // 12 months.
        List<Integer> monthsKeys = Arrays.asList(1, 6, 12);
        List<String> strKeys = Arrays.asList("month", "half_year", "year");
        for (int i = 0; i < strKeys.size(); i++) {
            // The reply must contain all three period objects, each with cost_per_week, cost and
            // profit_percents. A missing key yields null and throws out of success, so the caller
            // is never told.
            JsonObject period = jsonObject.getAsJsonObject(strKeys.get(i));
            PageState loop = new PageState(monthsKeys.get(i),
                    period.getAsJsonPrimitive("cost_per_week").getAsFloat(),
                    period.getAsJsonPrimitive("cost").getAsFloat(),
                    period.getAsJsonPrimitive("profit_percents").getAsInt());
            periods.add(loop);
        }
        callback.success(periods, response);
    }

    @Override
    public void failure(RetrofitError error) {
        callback.failure(error);
        super.failure(error);
    }
}
