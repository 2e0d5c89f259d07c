/*
 * Handles the reply to the previous-period stock report request. For each of the four movement
 * kinds (income, outcome, sales and calendar-event outcome), it compares the total in that reply
 * with the total in the report already stored on the fragment, and writes the formatted change
 * onto the matching card. ReportCallback creates it only after storing the current report, so both
 * sides exist when it runs. A movement missing on either side counts as 0.
 */
package app.dashboard.stock;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.StocksReports;

public final class ComparisonCallback implements Callback<StocksReports> {
    public final ReportCallback owner;

    public ComparisonCallback(ReportCallback reportCallback) {
        this.owner = reportCallback;
    }

    /**
     * Does nothing, so the totals written by ReportCallback stay on the cards and no change text
     * is set.
     */
    public final void failure(RetrofitError error) {
    }

    public final void success(StocksReports child, Response response) {
        // Current figures come from fragment.report, which ReportCallback.success assigns before
        // sending this request; the response child holds the preceding period.
        StocksReports.ReportMovement income = owner.fragment.report.report.stats.summary.stockMovements.income;
        long currentIncome = income != null ? income.totalPrice : 0;
        StocksReports.ReportMovement responseIncome = child.report.stats.summary.stockMovements.income;
        // If the previous report lacks this movement but the current one has it, previous is 0 and
        // formatChange reports 100%.
        long previousIncome = responseIncome != null ? responseIncome.totalPrice : 0;
        String formatChange = StockReportFragment.formatChange(owner.fragment, currentIncome, previousIncome);
        owner.fragment.totalIncomeCard.setChange(formatChange);

        StocksReports.ReportMovement outcome = owner.fragment.report.report.stats.summary.stockMovements.outcome;
        long currentOutcome = outcome != null ? outcome.totalPrice : 0;
        // responseIncome is reused for each later movement kind; at each step it holds the
        // previous period's value of the kind being compared.
        responseIncome = child.report.stats.summary.stockMovements.outcome;
        long previousOutcome = responseIncome != null ? responseIncome.totalPrice : 0;
        String change = StockReportFragment.formatChange(owner.fragment, currentOutcome, previousOutcome);
        owner.fragment.totalOutcomeCard.setChange(change);

        StocksReports.ReportMovement outcomeSell = owner.fragment.report.report.stats.summary.stockMovements.outcomeSell;
        long currentOutcomeSell = outcomeSell != null ? outcomeSell.totalPrice : 0;
        responseIncome = child.report.stats.summary.stockMovements.outcomeSell;
        long previousOutcomeSell = responseIncome != null ? responseIncome.totalPrice : 0;
        change = StockReportFragment.formatChange(owner.fragment, currentOutcomeSell, previousOutcomeSell);
        owner.fragment.totalSellCard.setChange(change);

        StocksReports.ReportMovement outcomeCalendarEvent = owner.fragment.report.report.stats.summary.stockMovements.outcomeCalendarEvent;
        long currentOutcomeCalendarEvent = outcomeCalendarEvent != null ? outcomeCalendarEvent.totalPrice : 0;
        responseIncome = child.report.stats.summary.stockMovements.outcomeCalendarEvent;
        long previousOutcomeCalendarEvent = responseIncome != null ? responseIncome.totalPrice : 0;
        change = StockReportFragment.formatChange(owner.fragment, currentOutcomeCalendarEvent, previousOutcomeCalendarEvent);
        owner.fragment.totalOutcomeSessionCard.setChange(change);
    }
}
