/*
 * Shows stock movement totals for a chosen period on four counter cards, each with its change
 * against the preceding period, and lets the user open the per-item list behind a card.
 * onCreateView builds the cards and the period picker; onViewCreated creates the filter controller
 * and starts the first load. loadReport sends a request whose ReportCallback stores the result in
 * report and chains the comparison request, and every period change reloads through the picker.
 * The static helpers openMovementList and formatChange are called from the callbacks and read the
 * fragment's report and picker state.
 */
package app.dashboard.stock;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.ReportCounterCard;

import config.AppConfig;
import utils.AppUtils;
import app.connectivity.NetworkAwareActivity;
import app.contacts.invite.ContactFunctions;
import app.employee.selection.ServiceState;
import functions.Transformer2;
import app.handlers.ModelFunctions;
import app.kotlin.ViewUtils;
import app.reports.ReportClient;
import app.reports.ReportRequest;
import app.reports2.ReportFunction;
import app.salon.ui.TextStyle;
import app.stockfilter.ActionRunnable;
import app.stockfilter.StockFilterController;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import report.ui.ClickHandler;
import report.ui.ReportPeriod;

import ru.dalvetix.client.R;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StocksReports;

public class StockReportFragment extends NetworkAwareActivity {
    /**
     * Sent as the third ReportRequest argument by loadReport; the comparison request in
     * ReportCallback passes a literal 0 in that position.
     */
    public static final int DEFAULT_VALUE = 0;

    public ImageView optionView;
    public View filterLayout;
    public ReportClient reportClient = new ReportClient();
    public TextView titleView;

    public ReportCounterCard totalIncomeCard;
    public ReportCounterCard totalOutcomeCard;
    public ReportCounterCard totalSellCard;
    public ReportCounterCard totalOutcomeSessionCard;
    public ServiceState periodPicker;
    public StockFilterController filterController;
    /**
     * Null until the first report arrives; ReportCallback.success sets it, and ComparisonCallback
     * and openMovementList read it.
     */
    public StocksReports report;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the activity's inflater rather than the one passed in, and not attached to
        // container, since the returned view is what gets added.
        View layout = getActivity().getLayoutInflater().inflate(R.layout.fragment_db_report_stock, container, false);

        titleView = (TextView) layout.findViewById(R.id.report_title);
        ViewUtils.applyStyle(layout, TextStyle.STYLE_11);
        ViewUtils.styleTitle(null, titleView);

        totalIncomeCard = new ReportCounterCard(layout.findViewById(R.id.db_total_income_layout));
        totalOutcomeCard = new ReportCounterCard(layout.findViewById(R.id.db_total_outcome_layout));
        totalSellCard = new ReportCounterCard(layout.findViewById(R.id.db_total_sell_layout));
        totalOutcomeSessionCard = new ReportCounterCard(layout.findViewById(R.id.db_total_outcome_session_layout));

        // The option icon sits in the host activity's layout, not in this fragment's, so it is
        // looked up on the activity and its image is cleared in onDetach.
        optionView = (ImageView) getActivity().findViewById(R.id.db_option);
        optionView.setImageResource(R.drawable.ic_dash_stock_filter);

        filterLayout = layout.findViewById(R.id.filter_layout);
        filterLayout.setVisibility(View.GONE);

        // The default period is built from the current time each time createPeriod is
        // called, and every period change triggers a new load.
        periodPicker = new ServiceState(R.string.dash_reports_stock, this) {
            @Override
            public final ReportPeriod createPeriod() {
                return new ReportPeriod(2, Calendar.getInstance());
            }

            @Override
            public final void onPeriodChanged() {
                loadReport();
            }
        };
        periodPicker.bindTitle(titleView);

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ActionRunnable smarterRunnable = new ActionRunnable(this, 13);
        filterController = new StockFilterController(getActivity(), smarterRunnable);
        filterController.fragment = this;
        optionView.setOnClickListener(new ClickHandler(this, 1));
        // The first load runs here rather than in onCreateView because loadReport reads the filter
        // lists of filterController, which is only created just above.
        loadReport();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to both the picker and the filter controller; this method itself does
        // not check requestCode.
        periodPicker.onActivityResult(requestCode, resultCode, data);
        filterController.onFilterResult(requestCode, resultCode, data);
    }

    @Override
    public void onDetach() {
        // Pending report requests are cancelled, and the option icon is cleared because that view
        // belongs to the activity and outlives this fragment.
        reportClient.requests.cancelAll();
        optionView.setImageResource(0);
        super.onDetach();
    }

    public final void loadReport() {
        AppUtils.showProgress(false);
        ReportRequest request;

        // The same list objects go to ReportCallback, so the comparison request reuses this filter
        // selection.
        List stockFilters = filterController.stockFilters;
        List categoryFilters = filterController.categoryFilters;
        List brands = filterController.brandFilters;

        request = new ReportRequest(
                AppUtils.normalizeDate(periodPicker.current.getStart().getTime()),
                AppUtils.normalizeDate(periodPicker.current.getEnd().getTime())
                ,DEFAULT_VALUE,
                AppUtils.map(brands, ContactFunctions.BRAND_ID_GETTER),
                AppUtils.map(categoryFilters, ModelFunctions.STOCK_CATEGORY_ID),
                AppUtils.map(stockFilters, ReportFunction.STOCK_ID));

        reportClient.loadStockReport(request,new ReportCallback(this,stockFilters,categoryFilters,brands));
    }

    /**
     * Requires fragment.report to be loaded. For each stock item, act picks the movement kind
     * matching the clicked card; items where it returns null are left out, so the list holds only
     * items that have that kind of movement.
     */
    public static void openMovementList(StockReportFragment fragment, Transformer2 act, MovementItem.OperationType operaton, String title) {
        ArrayList<MovementItem> sellMovement = new ArrayList<MovementItem>();

        for (StocksReports.StockItem item : fragment.report.report.stats.stockItems) {
            StocksReports.ReportMovement call = (StocksReports.ReportMovement) act.transform(item.stockMovements);

            if(call!=null){
                MovementItem movementItem = new MovementItem();

                // The long total converts to BigDecimal exactly; quantity is cast to int.
                movementItem.total_price = new BigDecimal(call.totalPrice);
                movementItem.id = item.id;
                movementItem.stock_item_name = item.name;
                movementItem.operation_type = operaton;
                movementItem.quantity = (int) call.quantity;

                sellMovement.add(movementItem);
            }
        }
        // Keeps the text before the first colon, e.g. "A: B" gives "A"; a title without a colon is
        // kept whole.
        String iconLabel = title.split(":")[0];
        Date startDate = fragment.periodPicker.current.getStart().getTime();
        Date endDate = fragment.periodPicker.current.getEnd().getTime();
        // The extras use literal key strings that StockMovementActivity must read under the same
        // names; the dates are the current period's bounds in epoch milliseconds, not passed
        // through normalizeDate as in the request.
        Intent intent = new Intent(fragment.getActivity(), StockMovementActivity.class);
        intent.putExtra("SessionMovementListActivity.EXTRA_MOVEMENTS", sellMovement);
        intent.putExtra("SessionMovementListActivity.EXTRA_TITLE", iconLabel);
        intent.putExtra("SessionMovementListActivity.ARG_START_DATE_MILLIS", startDate.getTime());
        intent.putExtra("SessionMovementListActivity.ARG_END_DATE_MILLIS", endDate.getTime());
        fragment.startActivity(intent);
    }

    // Percentage change against the previous period, followed by the absolute difference
    public static String formatChange(StockReportFragment fragment, long current, long previous) {
        // Example: current 15000 and previous 10000 give l = 5000. The quotient 5000 / 100.00
        // keeps the zero scale of l, so the percentage is rounded to a whole 50 by
        // AppConfig.ROUNDING.
        long l = current - previous;

        BigDecimal bPrevious = BigDecimal.valueOf(previous);
        BigDecimal bChange = BigDecimal.valueOf(l);

        // Both values zero gives 0. A zero previous gives 100 whatever the sign of the change.
        // Otherwise abs and signum make the sign follow the difference rather than the divisor.
        BigDecimal changePercent = bPrevious.equals(BigDecimal.ZERO) && bChange.equals(BigDecimal.ZERO) ? BigDecimal.ZERO :
                bPrevious.equals(BigDecimal.ZERO) ? BigDecimal.valueOf(100) :
                        bChange.divide(bPrevious.movePointLeft(2), AppConfig.ROUNDING).abs().multiply(BigDecimal.valueOf(bChange.signum()));

        // The whole percent is moved two places right, cut to int and divided by 100f, so 50
        // prints as "50.0". l / 100 truncates toward zero, e.g. 5050 gives 50 and -5050 gives -50,
        // and the example above yields "50.0% (50)".
        return changePercent.movePointRight(2).intValue() / 100f + "% " + "(" + l / 100 + ")";
    }
}
