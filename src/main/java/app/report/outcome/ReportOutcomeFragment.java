/*
 * Shows per-name amounts for the selected period as a ring chart, a legend list and a total.
 * onCreateView binds the chart, legend and total views. onViewCreated then builds the loader,
 * employee panel, legend adapter and period state before the first loadReport, which depends on
 * all of them. When isOffline() is true, loadReport posts a ReportRequest for the selected masters
 * and handles the JSON here; otherwise it subscribes to StatisticsLoader. The JSON path sorts
 * names by descending amount, drops non-positive ones and hands the result to the legend, the
 * chart and refreshTotal.
 */
package app.report.outcome;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.api.callbacks.CustomerApi;
import app.connectivity.NetworkAwareActivity;
import app.contacts.invite.ContactFunctions;
import app.employee.selection.EmployeePanel;
import app.employee.selection.EmployeeSelector;
import app.employee.selection.ServiceState;
import app.report.api.ReportLoader;
import app.report.api.ReportRequest;
import app.stats.ServiceBreakdownStatistic;
import app.stats.StatisticsLoader;
import utils.AppUtils;
import util.CustomTypefaceSpan;
import app.salon.ui.ViewUtils;



import rx.Subscription;

import report.ui.ReportPeriod;

import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.eldenex.screens.reports.diagrams.ring.DBRingChart;

public class ReportOutcomeFragment extends NetworkAwareActivity {

    public DBRingChart chart;
    public EmployeePanel controller;
    public TextView titleView;
    public TextView periodView;
    public ServiceState fragmentHelper;
    /**
     * Starts as an empty subscription, so onDetach and loadReport can unsubscribe before any
     * statistics load without a null check.
     */
    public Subscription subscription = rx.subscriptions.Subscriptions.empty();
    public ReportLoader loader;
    public OutcomeLegendAdapter legendAdapter;
    /**
     * Null until the first successful report; until then refreshTotal leaves the total blank.
     */
    public Map<String, Float> amounts;
    public ListView legendList;
    public static final int initialIndex = 0;

    @Override
    public void onDetach() {
        // Keeps a pending statistics result from reaching a detached fragment.
        subscription.unsubscribe();

        // Puts the shared panel back to showing its option view when the screen leaves.
        if(controller != null) {
            controller.employeesView.setVisibility(View.GONE);
            controller.optionView.setVisibility(View.VISIBLE);
        }
        super.onDetach();
    }

    public final void loadReport() {
        // The period comes from the static ServiceState.current rather than from this fragment's
        // fragmentHelper field.
        ReportPeriod period = ServiceState.current;
        if(isOffline()) {
            List<Master> masters = employee2.EmployeeSelector.loadSelectedMasters(getContext(), false);
            Calendar start = period.getStart();
            Calendar end = period.getEnd();
            // The request carries the session key, the period bounds and the ids that
            // MASTER_ID_GETTER takes from the selected masters.
            ReportRequest request = new ReportRequest(
                    CustomerApi.getInstance().getSessionKey(),
                    start.getTime(),
                    end.getTime(),
                    AppUtils.map(masters, ContactFunctions.MASTER_ID_GETTER));

            loader.load(request, new retrofit.Callback<JsonElement>() {
                @Override public void success(JsonElement result, Response response) {
                    // A response that arrives after the fragment is gone is dropped.
                    if(getActivity() == null || !isAdded()) return;
                    Map<String, Float> json_map = new Gson()
                            .fromJson(result, new AmountMapTypeToken().getType());
                    ArrayList<String> names = new ArrayList<>();
                    names.addAll(json_map.keySet());
                    // Sorting before copying into a LinkedHashMap is what gives the legend and the
                    // chart their largest-first order.
                    Collections.sort(names, new AmountComparator<>(json_map));

                    // Skip non-positive amounts
                    amounts = new LinkedHashMap<>();
                    // Example: {A: 50, B: 0, C: 120} gives names C, A, B and amounts {C: 120, A:
                    // 50}.
                    for(String name: names) {
                        if(json_map.get(name) > 0) amounts.put(name, json_map.get(name));
                    }
                    legendAdapter.setData(amounts);
                    // An empty result hides the legend; refreshTotal then shows the empty message.
                    legendList.setVisibility(amounts.isEmpty() ? View.GONE : View.VISIBLE);
                    chart.setData(amounts);
                    refreshTotal();
                }

                @Override public void failure(RetrofitError error) {
                    if(getActivity() == null || !isAdded()) return;
                    AppUtils.showErrorToast(getActivity(), R.string.error_message_fail_to_load_report_date);
                }
            });
        } else {
            // The previous subscription is cancelled first, so an older result cannot arrive after
            // a newer request; results here go to MultiPurposeReceiver, not to the JSON handler
            // above.
            subscription.unsubscribe();
            this.subscription = StatisticsLoader
                    .load(new ServiceBreakdownStatistic(
                            getContext(),
                            period.getStart().getTime(),
                            period.getEnd().getTime()))
                    .subscribe(new com.google.android.material.sidesheet.MultiPurposeReceiver(this, 8));
        }
    }

    /**
     * controller and fragmentHelper are set in onViewCreated; a result delivered before that would
     * throw.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragmentHelper.onActivityResult(requestCode, resultCode, data);
        controller.employeeSelector.onActivityResult(requestCode, resultCode, data);
        controller.updateEmployeeLabel();
    }

    @Nullable @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflates with the activity's inflater rather than the one passed in.
        View view = getActivity().getLayoutInflater()
                .inflate(R.layout.fragment_db_report_outcome, container, false);
        legendList = (ListView) view.findViewById(R.id.legend_list);
        chart = (DBRingChart) view.findViewById(R.id.outcome_chart);
        periodView = (TextView) view.findViewById(R.id.period);
        app.kotlin.ViewUtils.applyTypeface(null, periodView);
        return view;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loader = new ReportLoader();
        titleView = (TextView) view.findViewById(R.id.report_title);
        app.kotlin.ViewUtils.applyTypeface(null, titleView);
        // The panel is built on the activity's report_root view, and every employee selection
        // change reloads the report.
        this.controller = new EmployeePanel(getActivity().findViewById(R.id.report_root), this,
                                            new EmployeeSelector.OnEmployeesSelectedListener() {
                                                @Override public void onEmployeesSelected(List<Master> masters) {
                                                    loadReport();
                                                }
                                            });

        legendAdapter = new OutcomeLegendAdapter();
        legendList.setAdapter(legendAdapter);

        // Period changes also reload the report; createPeriod starts from the current time.
        ServiceState serviceState = new ServiceState(R.string.dash_reports_services, this) {
            @Override public ReportPeriod createPeriod() {
                return new ReportPeriod(2, Calendar.getInstance());
            }

            @Override public void onPeriodChanged() {
                loadReport();
            }
        };
        fragmentHelper = serviceState;
        serviceState.bindTitle(titleView);

        // Runs before the first load, while amounts is still null, so the total starts blank.
        refreshTotal();

        this.loadReport();
    }

    public final void refreshTotal() {
        StringBuilder builder = new StringBuilder();
        if(amounts != null) {
            float total = 0;
            for(float amount: amounts.values()) total += amount;
            // The sum is formatted as money in the master's currency, so {C: 120, A: 50} shows
            // 170; a zero total shows the empty message instead.
            if(total > 0) {
                String totalText = AppUtils.formatMoney(new BigDecimal(total), GlobalData.getInstance().getMaster().getCurrency());
                builder.append(totalText);
            } else
                builder.append(getString(R.string.report_income_by_services_empty_message));
        }
        periodView.setText(builder.toString());
        // Centre the text inside the ring once the view is measured.
        periodView.post(new Runnable() {
            @Override public void run() {
                // Example: a view width of 400 and an inner ring width of 300 give 50 px of
                // padding on each side.
                int offset = (periodView.getWidth() - chart.getInternalSpaceWidth()) / 2;
                periodView.setPadding(offset, 0, offset, 0);
            }
        });
    }

    /**
     * Keeps the very map passed to setData, uses its key order as the row order, and keeps its sum
     * for the percentages.
     */
    public final class OutcomeLegendAdapter extends BaseAdapter {

        public Map<String, Float> amounts = new HashMap<>();
        public ArrayList<String> names = new ArrayList<>();
        public float total;

        @Override public int getCount() {
            return amounts != null ? amounts.size() : 0;
        }

        @Override public Object getItem(int position) {
            return names.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View view, ViewGroup parent) {
            // Recycled rows are reused; only a null view is inflated.
            if(view == null)
                view = ViewUtils.inflate(parent, R.layout.list_item_outcome_legend_db, parent, false);

            String name = names.get(position);
            float value = amounts.get(name);
            GradientDrawable bg = (GradientDrawable) view.findViewById(R.id.legend_color).getBackground();
            bg.setColor(DBRingChart.colorFor(name, position));
            TextView nameView = (TextView) view.findViewById(R.id.name);
            TextView amountView = (TextView) view.findViewById(R.id.amount);
            nameView.setText(name);
            app.kotlin.ViewUtils.applyTypeface(null, nameView, amountView);

            // Share of the total, rounded: 50 of 170 is 29.4, shown as 29%.
            String percent = Math.round(value / total * 100f) + "%";
            TextView viewById = view.findViewById(R.id.percent);
            // The separate percent view stays hidden; the percentage is appended to the amount
            // text instead.
            viewById.setVisibility(View.GONE);
            String amount = AppUtils.formatMoney(new BigDecimal(value), GlobalData.getInstance().getMaster().getCurrency());
            String amountWithPercent = amount + " (" + percent + ")";
            SpannableStringBuilder builder = new SpannableStringBuilder(amountWithPercent);
            // The span covers only the money part, leaving the " (29%)" suffix unstyled.
            builder.setSpan(new CustomTypefaceSpan((Typeface) null), 0, amount.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            amountView.setText(builder);

            return view;
        }

        public void setData(Map<String, Float> amounts) {
            this.amounts = amounts;
            total = 0;
            // total is recomputed on each setData, so the percentages follow the latest map.
            for(float a: amounts.values()) total += a;
            names.clear();
            names.addAll(amounts.keySet());
            notifyDataSetChanged();
        }
    }

}
