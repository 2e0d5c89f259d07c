/*
 * Receives a report as a JSON object that maps names to amounts, sorts it and pushes it into an
 * OutcomeReportFragment's adapter, legend and chart. A result that arrives after the fragment has
 * left its activity is dropped, and a failure shows an error only while the fragment is still
 * attached.
 */
package app.ui4;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import utils.AppUtils;
import ru.dalvetix.client.R;

public final class ReportLoadCallback implements Callback {
    public final OutcomeReportFragment fragment;

    public ReportLoadCallback(OutcomeReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(final Object o, final Response response) {
        final JsonElement json = (JsonElement) o;
        if (fragment.getActivity() != null && fragment.isAdded()) {

            Map<String, Float> map = new Gson().<Map<String, Float>>fromJson(json, new StringFloatMapToken().getType());

            ArrayList<String> list = new ArrayList<>();

            list.addAll(map.keySet());

            // Keys end up in descending order of amount, and the LinkedHashMap below keeps that
            // order. For example, {a:3, b:0, c:5} becomes c, a, and b is dropped because only
            // amounts above zero are kept.
            Collections.sort(list, new FloatValueComparator(map));

            Map<String, Float> mapResult = new LinkedHashMap<String, Float>();

            for (String week : list) {
                if (map.get(week) > 0)
                    mapResult.put(week, map.get(week));
            }

            fragment.amountsByService = mapResult;
            fragment.adapter.setAmounts(mapResult);
            // An empty or all-zero report hides the legend.
            fragment.legendList.setVisibility(mapResult.isEmpty() ?
                    View.GONE : View.VISIBLE);
            fragment.outcomeChart.setData(mapResult);
            fragment.updatePeriodText();
        }
    }

    @Override
    public void failure(final RetrofitError error) {
        if (fragment.getActivity() != null && fragment.isAdded()) {
            AppUtils.showErrorMessage(fragment.getActivity(), R.string.error_message_fail_to_load_report_date);
        }
    }
}
