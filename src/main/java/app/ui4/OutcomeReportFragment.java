/*
 * Shows an income-by-service report for the period passed in the arguments as date_millis_start
 * and date_millis_end, using a ring chart, a legend list and a period label. When online, it sends
 * an IncomeReportRequest for the selected masters through the host IncomeByServiceReportActivity's
 * tracker. When offline, it loads a ServiceBreakdownStatistic through StatisticsLoader and
 * subscribes to the result. Results arrive through ReportLoadCallback and ActivityResultAction.
 * updatePeriodText adds a total line once amountsByService is set, and LegendAdapter turns an
 * amount map into rows of colour, name, percent and money.
 */
package app.ui4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import actions.ActivityResultAction;
import app.api.callbacks.CustomerApi;
import app.clicks.SelectorFunction;
import app.connectivity.NetworkAwareActivity;
import app.salon.ui.ViewUtils;
import app.stats.ServiceBreakdownStatistic;
import app.stats.StatisticsLoader;
import consumption.loaders.ConsumeLoader;
import employee2.EmployeeSelector;
import requests.IncomeReportRequest;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.reports.IncomeByServiceReportActivity;
import ru.dalvetix.view.RingChart;
import rx.Subscription;
import app.subscriptions.EmptySubscription;
import utils.AppUtils;

/**
 * isOnline comes from the NetworkAwareActivity base and chooses the load path in onViewCreated.
 */
public class OutcomeReportFragment extends NetworkAwareActivity {

    public static final int defaultMode = 0;
    public LegendAdapter adapter;
    public ListView legendList;
    public RingChart outcomeChart;
    /**
     * Maps service name to amount. While it is null, the period label has no total line.
     */
    public Map<String, Float> amountsByService;
    /**
     * Starts as an empty subscription so onDetach can always unsubscribe. Only the offline load is
     * ever stored here, not the online request.
     */
    public Subscription loadSubscription = new EmptySubscription();
    public TextView periodText;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_report_outcome_page, container, false);

        legendList = (ListView) view.findViewById(R.id.legend_list);
        outcomeChart = (RingChart) view.findViewById(R.id.outcome_chart);
        periodText = (TextView) view.findViewById(R.id.period);

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter starts empty, and rows appear once setAmounts is called.
        adapter = new LegendAdapter();
        legendList.setAdapter(adapter);

        Bundle bundle = new Bundle();
        bundle.putLong(ConsumeLoader.ARG_TIME_START,
                getArguments().getLong("date_millis_start"));
        bundle.putLong(ConsumeLoader.ARG_TIME_END,
                getArguments().getLong("date_millis_end"));
        // Called before any load, so the label first shows only the period.
        updatePeriodText();

        if (this.isOnline()) {
            // The masters chosen in the employee selector are mapped through masterIdFunction, and
            // the resulting ids are sent with the request. Both dates are normalized first.
            ArrayList selectedEmployees = EmployeeSelector
                    .loadSelectedMasters(getContext(), false);

            Calendar startDate = Calendar.getInstance();
            startDate.setTimeInMillis(getArguments().getLong("date_millis_start"));
            startDate = AppUtils.normalizeDate(startDate);
            Calendar endDate = Calendar.getInstance();
            endDate.setTimeInMillis(getArguments().getLong("date_millis_end"));
            endDate = AppUtils.normalizeDate(endDate);

            IncomeReportRequest authorizedRequest =
                    new IncomeReportRequest(CustomerApi.getInstance().getSessionKey(),
                            startDate.getTime(),
                            endDate.getTime(),
                            AppUtils.mapList(selectedEmployees, SelectorFunction.masterIdFunction));

            ((IncomeByServiceReportActivity) getActivity()).tracker
                    .request(authorizedRequest, new ReportLoadCallback(this));
        } else {
            // Offline path: the Subscription is kept so onDetach can cancel it.
            loadSubscription = StatisticsLoader
                    .load(new ServiceBreakdownStatistic(getContext(),
                            new Date(getArguments().getLong("date_millis_start")),
                            new Date(getArguments().getLong("date_millis_end"))))
                    .subscribe(new ActivityResultAction(this, 28));
        }
    }

    /**
     * Builds the period label from the argument range, choosing its form by span length. Once
     * amounts are known, it appends either the total or an empty-report message on a second line.
     */
    public final void updatePeriodText() {
        final long millisStart = getArguments().getLong("date_millis_start");
        final long millisEnd = getArguments().getLong("date_millis_end");
        StringBuilder periodString = new StringBuilder();

        // A span over 31 days shows only the start year. A span over 14 days shows the start's
        // standalone month name and year (LLLL). Anything shorter shows both formatted dates. For
        // example, a 20-day span starting in March shows March and its year.
        if (millisEnd - millisStart > 31L * 24 * 3600 * 1000) {
            periodString.append(new SimpleDateFormat("yyyy", androidx.lifecycle.AppLocale.instance.getLocale())
                    .format(new Date(millisStart)));
        } else if (millisEnd - millisStart > 14 * 24 * 3600 * 1000) {
            periodString.append(new SimpleDateFormat("LLLL yyyy", androidx.lifecycle.AppLocale.instance.getLocale())
                    .format(new Date(millisStart)));
        } else {
            periodString.append(AppUtils.formatDate(new Date(getArguments().getLong("date_millis_start"))))
                    .append(" - ")
                    .append(AppUtils.formatDate(new Date(getArguments().getLong("date_millis_end"))));
        }

        // The values are summed here rather than read from the adapter. For example, {A: 50, B:
        // 70} gives 120 in the account currency, while a total of 0 or less shows the empty
        // message instead.
        if (amountsByService != null) {
            float total = (float) 0;
            for (Float val : amountsByService.values()) {
                total += val;
            }

            periodString.append('\n');
            periodString.append(total > 0
                    ? AppUtils.formatMoney(total, GlobalData.getInstance()
                    .getAccount().getCurrency())
                    : this.getResources()
                    .getString(R.string.report_income_by_services_empty_message));
        }

        periodText.setText(periodString.toString());
    }

    @Override
    public final void onDetach() {
        // Stops the offline load from delivering into a detached fragment.
        loadSubscription.unsubscribe();
        super.onDetach();
    }

    /**
     * Rows follow legendNames, which holds the map's keys in the map's own iteration order as of
     * the last setAmounts call.
     */
    public final class LegendAdapter extends BaseAdapter {

        public Map<String, Float> amounts = new HashMap<>();

        /**
         * Array of service names used in current chart.
         */
        public ArrayList<String> legendNames = new ArrayList<>();
        /**
         * Total of the amounts, fractions included: 10.6 plus 10.6 gives 21.2.
         */
        public float maxTotal;

        /**
         * Replaces the data as a whole: it sums every value into maxTotal, rebuilds legendNames
         * from the keys and refreshes the list. For example, {A: 30, B: 90} gives maxTotal 120.
         */
        public final void setAmounts(Map<String, Float> value) {
            amounts = value;
            maxTotal = 0;
            for (Float amount : amounts.values()) {
                maxTotal += amount;
            }
            legendNames.clear();
            legendNames.addAll(amounts.keySet());
            notifyDataSetChanged();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final int getCount() {
            // After setAmounts, this count equals the size of legendNames, which getItem and
            // getView index into.
            return amounts != null ? amounts.size() : 0;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final Object getItem(int position) {
            return legendNames.get(position);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final long getItemId(int position) {
            return position;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when the list supplies one, and inflates a new row only when
            // convertView is null.
            if (convertView == null) {
                convertView = ViewUtils.inflate2(parent,
                        R.layout.list_item_outcome_legend,
                        parent,
                        false);
            }

            String itemKey = legendNames.get(position);
            float itemAmount = amounts.get(itemKey);
            // The swatch colour depends on both the service name and the row index. The percent is
            // round(amount / maxTotal * 100), so with maxTotal 120 an amount of 30 shows 25%.
            convertView.findViewById(R.id.legend_color).setBackgroundColor(
                    RingChart.getColor(itemKey, position));
            ((TextView) convertView.findViewById(R.id.name)).setText(legendNames.get(position));
            ((TextView) convertView.findViewById(R.id.percent)).setText(
                    Math.round(itemAmount / maxTotal * 100) + "%");
            ((TextView) convertView.findViewById(R.id.amount)).setText(
                    AppUtils.formatMoney(itemAmount, GlobalData.getInstance()
                            .getAccount().getCurrency()));
            return convertView;
        }
    }
}
