/*
 * Shows an expense report for the period in the arguments: a ring chart of category shares, a
 * legend list with each category's colour, percent and amount, and a label with the period and the
 * total. onViewCreated creates the legend adapter and starts a ConsumeLoader. Each finished load
 * sends computeShares output to the chart, passes the list to the adapter, which computes the
 * shares again for its rows, and refreshes the label. consumes holds the last successful result
 * and decides both chart animation and whether the label shows a total.
 */
package app.ui4;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import app.connectivity.NetworkAwareActivity;
import app.salon.ui.ViewUtils;
import consumption.loaders.ConsumeLoader;
import utils.AppUtils;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.consumption.Category;
import ru.dalvetix.model.consumption.Consume;
import ru.dalvetix.view.RingChart;

public class OutcomeReportFragment3 extends NetworkAwareActivity {

    public final static int loaderId = 0;
    public ListView legendList;
    public LegendAdapter legendAdapter;
    public RingChart chart;
    /**
     * Null until the first successful load; a null result from the loader leaves it unchanged.
     */
    public List<Consume> consumes;
    public TextView periodView;

    public androidx.loader.app.LoaderManager.LoaderCallbacks<List<Consume>> loaderCallbacks =
            new androidx.loader.app.LoaderManager.LoaderCallbacks<List<Consume>>() {
                @Override
                public androidx.loader.content.Loader<List<Consume>> onCreateLoader(int id, Bundle args) {
                    // args carry the start and end millis copied in onViewCreated.
                    return new ConsumeLoader(getActivity(), args);
                }

                @Override
                public void onLoadFinished(androidx.loader.content.Loader<List<Consume>> loader, List<Consume> cons) {
                    //check success
                    if (cons == null) {
                        // A null result means the load failed; chart, legend and label keep their
                        // previous state.
                        AppUtils.showErrorMessage(getActivity(), R.string.error_message_fail_to_load_expanses);
                        return;
                    }

                    // Only the first successful result animates the chart; later results replace
                    // the data without animation.
                    if (consumes == null) {
                        //animate chart
                        chart.setData(computeShares(cons));
                    } else {
                        //don't animate
                        chart.setDataNoAnimation(computeShares(cons));
                    }

                    // consumes is set before updatePeriodLabel so the label includes the new
                    // total.
                    consumes = cons;
                    legendAdapter.setData(cons);
                    // An empty result hides the legend while the chart still receives an empty
                    // map.
                    legendList.setVisibility(consumes.isEmpty() ? View.GONE : View.VISIBLE);
                    updatePeriodLabel();
                }


                @Override
                public void onLoaderReset(androidx.loader.content.Loader<List<Consume>> loader) {
                    // Reset clears the legend rows; the chart and consumes keep their last values.
                    legendAdapter.setData(new ArrayList<Consume>());
                }
            };

    public final void updatePeriodLabel() {
        long startMillis = getArguments().getLong("date_millis_start");
        long endMillis = getArguments().getLong("date_millis_end");

        //period label
        StringBuilder period = new StringBuilder();
        long duration = endMillis - startMillis;

        // A span over 31 days shows only the start year; over two weeks and up to 31 days shows
        // the stand-alone month name and year of the start; two weeks or less shows both dates.
        // Exactly 14 days gives the date range, and exactly 31 days gives month and year.
        if (duration > DateUtils.DAY_IN_MILLIS * 31) {
            //period is more then a month
            DateFormat sdf = new SimpleDateFormat("yyyy", androidx.lifecycle.AppLocale.instance.getLocale());
            period.append(sdf.format(new Date(startMillis)));
        } else if (duration > DateUtils.WEEK_IN_MILLIS * 2) {
            //period is more then two weeks and less then a month
            DateFormat sdf = new SimpleDateFormat("LLLL yyyy", androidx.lifecycle.AppLocale.instance.getLocale());
            period.append(sdf.format(new Date(startMillis)));
        } else {
            //period is less then two weeks
            period.append(AppUtils.formatDate(new Date(getArguments().getLong("date_millis_start"))));
            period.append(" - ");
            period.append(AppUtils.formatDate(new Date(getArguments().getLong("date_millis_end"))));
        }


        //total
        if (consumes != null) {
            // The total is summed as BigDecimal, so the displayed amount has no float rounding.
            BigDecimal total = BigDecimal.ZERO;
            for (Consume c : consumes) {
                total = total.add(c.amount);
            }
            period.append('\n');
            // A total of zero or less shows the empty-report text instead of a money amount.
            period.append(total.compareTo(BigDecimal.ZERO) > 0 ?
                    AppUtils.formatMoney(total, GlobalData.getInstance().getCurrentUser().getCurrency()) : getString(R.string.consumption_report_empty));
        }

        periodView.setText(period.toString());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the activity's inflater, not the one passed in; with attach set to false, the
        // container only supplies layout parameters.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_report_outcome_page, container, false);
        legendList = (ListView) view.findViewById(R.id.legend_list);
        chart = (RingChart) view.findViewById(R.id.outcome_chart);
        periodView = (TextView) view.findViewById(R.id.period);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before initLoader, since onLoadFinished and onLoaderReset write
        // to it.
        legendAdapter = new LegendAdapter();
        legendList.setAdapter(legendAdapter);

        Bundle args = new Bundle();
        args.putLong(ConsumeLoader.ARG_TIME_START, getArguments().getLong("date_millis_start"));
        args.putLong(ConsumeLoader.ARG_TIME_END, getArguments().getLong("date_millis_end"));
        // initLoader reuses an existing loader with id 51432 in this LoaderManager instead of
        // creating a new one.
        getLoaderManager().initLoader(51432, args, loaderCallbacks);

        // This first call runs before any result, so the label shows only the period.
        updatePeriodLabel();
    }


    /* for every category evaluate category share. Put categories in descending order */
    public final LinkedHashMap<String, Float> computeShares(List<Consume> values) {
        // The LinkedHashMap keeps the sorted insertion order for the chart; tmpData is the
        // unordered working map.
        LinkedHashMap<String, Float> data = new LinkedHashMap<>();
        HashMap<String, Float> tmpData = new HashMap<>();
        //total expanses
        BigDecimal total = BigDecimal.ZERO;

        //non-existent category
        final Category nonexCategory = new Category();
        // Consumes without a category are grouped under the localized no-category name; only that
        // name is used as a key.
        nonexCategory.id = -1;
        nonexCategory.name = getString(R.string.consumption_no_category);


        //get consumes grouped by category, sum amounts
        for (Consume c : values) {
            total = total.add(c.amount);

            //let's enumerate all categories and their total
            if (c.expense_category != null) {
                // Sums are kept per category name as floats, so distinct categories sharing a name
                // are merged.
                if (!tmpData.containsKey(c.expense_category.name)) {
                    tmpData.put(c.expense_category.name, c.amount.floatValue());
                } else {
                    float sum = tmpData.get(c.expense_category.name) + c.amount.floatValue();
                    tmpData.put(c.expense_category.name, sum);
                }
            } else {
                if (!tmpData.containsKey(nonexCategory.name)) {
                    tmpData.put(nonexCategory.name, c.amount.floatValue());
                } else {
                    float sum = tmpData.get(nonexCategory.name) + c.amount.floatValue();
                    tmpData.put(nonexCategory.name, sum);
                }
            }
        }

        //compute percentages for all categories
        for (String category : tmpData.keySet()) {
            // Each sum becomes a fraction of the overall total. Example: Food 30 and 10, no
            // category 60 gives total 100, Food 0.4 and no-category 0.6.
            float share = tmpData.get(category) / total.floatValue();
            tmpData.put(category, share);
        }


        //sort categories by their share
        ArrayList labels = new ArrayList(tmpData.keySet());
        // ShareComparator sorts by share descending, so the example gives no-category, then Food;
        // equal shares keep the HashMap's iteration order because the sort is stable.
        Collections.sort(labels, new ShareComparator(tmpData));


        //since keys are sorted, we can put data to linked hash map and preserve order
        for (Object category : labels) {
            data.put((String) category, tmpData.get(category));
        }

        // An empty input list gives an empty map.
        return data;
    }


    /* simple adapter for legend list */
    public final class LegendAdapter extends BaseAdapter {
        /**
         * shares, labels and amounts are rebuilt together in setData; labels follows the share
         * order, so row i matches the chart's order.
         */
        public LinkedHashMap<String, Float> shares;
        public LinkedHashMap<String, BigDecimal> amounts;
        public BigDecimal total;
        /**
         * The adapter's own copy of the data, so later changes to the caller's list do not affect
         * the rows.
         */
        public ArrayList<Consume> consumes = new ArrayList<>();
        public ArrayList<String> labels;


        public void setData(List<Consume> data) {
            consumes.clear();
            consumes.addAll(data);

            // Uses the fragment's computeShares, so the legend gets the same grouping and order as
            // the chart.
            shares = computeShares(consumes);

            this.total = BigDecimal.ZERO;
            for (Consume c : consumes) {
                this.total = this.total.add(c.amount);
            }
            labels = new ArrayList<>(shares.keySet());
            // Money amounts per category come from Consume.groupAmountsByCategory and are looked
            // up by the same label string in getView.
            amounts = Consume.groupAmountsByCategory(consumes, getContext());

            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            // Zero rows before the first setData, while labels is still null.
            return labels != null ? labels.size() : 0;
        }


        @Override
        public Object getItem(int i) {
            return labels.get(i);
        }


        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(int i, View contentView, ViewGroup viewGroup) {
            if (contentView == null) {
                // A row is inflated only when no recycled view is passed in.
                contentView = ViewUtils.inflate2(viewGroup, R.layout.list_item_outcome_legend, viewGroup, false);
            }

            // The percent is rounded to a whole number, e.g. share 0.125 gives 12.5 and shows 13%.
            String category = labels.get(i);

            //set data
            contentView.findViewById(R.id.legend_color).
                    setBackgroundColor(RingChart.getColor(category, i));
            ((TextView) contentView.findViewById(R.id.name)).setText(category);
            ((TextView) contentView.findViewById(R.id.percent)).
                    setText(Math.round(shares.get(category) * 100) + "%");
            ((TextView) contentView.findViewById(R.id.amount)).
                    setText(AppUtils.formatMoney(amounts.get(category), GlobalData.getInstance().getCurrentUser().getCurrency()));

            return contentView;
        }
    }


}
