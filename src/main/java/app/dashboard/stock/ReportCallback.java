/*
 * Handles the current period's stock report. It stores the report on the fragment, shows the four
 * movement totals on their counter cards and makes the cards open movement lists. It then requests
 * the report for the preceding period with the same filters and hands that reply to
 * ComparisonCallback. The two requests therefore run in sequence, and the comparison starts only
 * after the current report has succeeded. On failure it hides the progress indicator and shows a
 * toast only while the fragment is still attached.
 */
package app.dashboard.stock;

import android.view.View;

import utils.AppUtils;
import app.clientcard.ClientFunctions;
import app.contacts.invite.ContactFunctions;
import app.handlers.ModelFunctions;
import app.reports.ReportRequest;

import java.util.List;

import report.ui.ReportPeriod;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.stock.StocksReports;

class ReportCallback implements Callback<StocksReports> {
    protected final StockReportFragment fragment;
    /**
     * Filter lists captured by loadReport from the fragment's filter controller; kept here so the
     * comparison request covers the same stocks, categories and brands as the first one.
     */
    protected final List stockFilters;
    protected final List categoryFilters;
    protected final List brandFilters;

    ReportCallback(StockReportFragment fragment, List stockFilters, List categoryFilters, List brands) {
        this.fragment = fragment;
        this.stockFilters = stockFilters;
        this.categoryFilters = categoryFilters;
        this.brandFilters = brands;
    }

    @Override
    public final void success(StocksReports child, Response response) {
        StocksReports report = child;
        // Progress is hidden as soon as the current report arrives, so the comparison request runs
        // without it.
        AppUtils.hideProgress(false);
        // Must be stored before anything else: ComparisonCallback reads the current totals from
        // fragment.report, and card clicks build their lists from it.
        fragment.report = report;

        StocksReports.ReportMovement income = child.report.stats.summary.stockMovements.income;
        // A missing movement is shown as a zero amount, in the currency from the global settings
        // like the other three cards.
        fragment.totalIncomeCard.setValue(income != null ? AppUtils.formatPrice(income.totalPrice, GlobalData.getInstance().getSettings().getCurrency()) : AppUtils.formatPrice(0L, GlobalData.getInstance().getSettings().getCurrency()));

        StocksReports.ReportMovement outcome = child.report.stats.summary.stockMovements.outcome;
        if (outcome != null) {
            fragment.totalOutcomeCard.setValue(AppUtils.formatPrice(outcome.totalPrice, GlobalData.getInstance().getSettings().getCurrency()));
        } else {
            fragment.totalOutcomeCard.setValue(AppUtils.formatPrice(0L, GlobalData.getInstance().getSettings().getCurrency()));
        }

        StocksReports.ReportMovement outcomeSell = child.report.stats.summary.stockMovements.outcomeSell;
        if (outcomeSell != null) {
            fragment.totalSellCard.setValue(AppUtils.formatPrice(outcomeSell.totalPrice, GlobalData.getInstance().getSettings().getCurrency()));
        } else {
            fragment.totalSellCard.setValue(AppUtils.formatPrice(0L, GlobalData.getInstance().getSettings().getCurrency()));
        }

        StocksReports.ReportMovement outcomeCalendarEvent = child.report.stats.summary.stockMovements.outcomeCalendarEvent;
        if (outcomeCalendarEvent != null) {
            fragment.totalOutcomeSessionCard.setValue(AppUtils.formatPrice(outcomeCalendarEvent.totalPrice, GlobalData.getInstance().getSettings().getCurrency()));
        } else {
            fragment.totalOutcomeSessionCard.setValue(AppUtils.formatPrice(0L, GlobalData.getInstance().getSettings().getCurrency()));
        }

        // One listener serves all four cards and tells them apart by view id.
        View.OnClickListener listener = new StockCardClickListener(this);

        ((View) fragment.totalIncomeCard.view).setOnClickListener(listener);
        ((View) fragment.totalOutcomeCard.view).setOnClickListener(listener);
        ((View) fragment.totalSellCard.view).setOnClickListener(listener);
        ((View) fragment.totalOutcomeSessionCard.view).setOnClickListener(listener);

        // The comparison covers the period before the picker's current one, and the third argument
        // 0 matches DEFAULT_VALUE used in loadReport.
        ReportPeriod period = fragment.periodPicker.current.getPrevious();

        ReportRequest request = new ReportRequest(
                AppUtils.normalizeDate(period.getStart().getTime()),
                AppUtils.normalizeDate(period.getEnd().getTime()), 0,
                AppUtils.map(brandFilters, ClientFunctions.BRAND_ID), AppUtils.map(categoryFilters, ContactFunctions.CATEGORY_ID_GETTER), AppUtils.map(stockFilters, ModelFunctions.STOCK_ID));
        // If this comparison request fails, the cards keep their totals without change text.
        fragment.reportClient.loadStockReport(request, new ComparisonCallback(this));
    }

    @Override
    public final void failure(RetrofitError error) {
        AppUtils.hideProgress(false);
        // The fragment may have been detached while the request ran; in that case the toast is
        // skipped.
        if (fragment.getActivity() != null && fragment.isAdded()) {
            AppUtils.showToast(fragment.getActivity(), fragment.isOffline() ? R.string.error_message_fail_to_load_report_date : R.string.dash_report_store_offline);
        }
    }
}
