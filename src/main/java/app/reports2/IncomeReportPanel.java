/*
 * Shows an income report that compares the current period with the one before it in four blocks:
 * plan, fact, expenses and income. bindViews finds the blocks and creates the period selector, and
 * each period change calls loadPeriods. attach adds the content and starts the first load.
 * loadPeriods clears both item maps and requests both periods. refreshTotals does nothing until
 * both maps are set and the host still has an activity; it then fills each block and requests the
 * current period's events for the bar diagram.
 */
package app.reports2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import config.AppConfig;
import utils.AppUtils;
import repository.EventRepository;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import app.SalonApp;
import app.clientcard.ClientFunctions;
import app.connectivity.ConnectivityMonitor;
import app.connectivity.NetworkAwareActivity;
import app.contacts.invite.ContactFunctions;
import app.employee.selection.ServiceState;
import app.handlers.ModelFunctions;
import app.portfolio.MultiListener;
import support.functions.SwitchFunctions;

import report.ui.BaseReportFragment;
import report.ui.ReportPeriod;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GeneralReportItem;

public final class IncomeReportPanel extends BaseReportFragment {

    /**
     * refreshTotals stops when this is null or has no activity, so results that arrive after the
     * host is detached are dropped.
     */
    public Fragment host;

    public ServiceState periodSelector;

    /**
     * Report items keyed by date for the current period; null until its load returns, and reset to
     * null by loadPeriods.
     */
    public Map<Date, GeneralReportItem> currentItems;
    /**
     * The same for the previous period; refreshTotals needs both maps set before it draws
     * anything.
     */
    public Map<Date, GeneralReportItem> previousItems;

    /**
     * Inner group of each block: child 1 holds the current total and child 2 the change text, as
     * read in refreshTotals.
     */
    public ViewGroup planLayout;
    public ViewGroup factLayout;
    public ViewGroup expensesLayout;
    public ViewGroup incomeLayout;

    public ReportPeriod currentPeriod;
    public ReportPeriod previousPeriod;

    public IncomeReportPanel(Fragment host) {
        this.host = host;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.view_report_income_horizontal;
    }

    @Override
    public final void bindViews(View view) {
        super.bindViews(view);

        // Each block layout wraps a single inner group, so its first child is kept instead of the
        // block itself.
        planLayout = (ViewGroup) ((ViewGroup) content.findViewById(R.id.db_plan_layout)).getChildAt(0);
        factLayout = (ViewGroup) ((ViewGroup) content.findViewById(R.id.db_fact_layout)).getChildAt(0);
        expensesLayout = (ViewGroup) ((ViewGroup) content.findViewById(R.id.db_expenses_layout)).getChildAt(0);
        incomeLayout = (ViewGroup) ((ViewGroup) content.findViewById(R.id.db_income_layout)).getChildAt(0);

        // Periods here are built with type 2 from the current time, and every period change
        // reloads both periods.
        periodSelector = new ServiceState(R.string.dash_reports_income, host) {

            @Override
            public ReportPeriod createPeriod() {
                return new ReportPeriod(2, Calendar.getInstance());
            }

            @Override
            public void onPeriodChanged() {
                loadPeriods();
            }
        };
        periodSelector.bindTitle(title);
    }

    /**
     * Must run after bindViews, which creates content and periodSelector; the diagram shown here
     * is filled later through ReportLoadCallback.
     */
    public final void attach(NetworkAwareActivity parent) {
        this.parent = parent;
        container.addView(content);
        diagram.setVisibility(View.VISIBLE);
        loadPeriods();
        periodSelector.bindTitle(title);
    }

    /**
     * Clearing both maps first stops refreshTotals from mixing a new result with one from the
     * earlier selection.
     */
    public final void loadPeriods() {
        currentPeriod = periodSelector.current;
        previousPeriod = periodSelector.current.getPrevious();
        currentItems = null;
        previousItems = null;

        AppUtils.setBusy(false);
        // The current period's items go to ReportLoadCallback, which stores them in currentItems
        // and calls refreshTotals; the previous period's result is handled by a MultiListener on
        // this panel.
        loadReport(currentPeriod.getStart().getTime(), currentPeriod.getEnd().getTime(), new ReportLoadCallback(this), ModelFunctions.MASTER_ID);
        loadReport(previousPeriod.getStart().getTime(), previousPeriod.getEnd().getTime(), new MultiListener(this, 7), ClientFunctions.PREVIOUS_REPORT_ACTION);
    }

    /**
     * Returns diff/pre*100, with the sign taken from diff alone; zero before and zero change gives
     * 0, and zero before with any change gives 100. Example: pre 200, diff -50 gives -50/2.00 =
     * -25, abs 25, times -1 = -25; with pre -200 and diff 50 the quotient is -25 but the result is
     * 25.
     */
    public final BigDecimal percentChange(BigDecimal pre, BigDecimal diff) {
        if (pre.signum() == 0 && diff.signum() == 0) {
            return BigDecimal.ZERO;
        }
        if (pre.signum() == 0) {
            return BigDecimal.valueOf(100);
        }
        return diff.divide(pre.movePointLeft(2), AppConfig.MATH_CONTEXT).abs().multiply(BigDecimal.valueOf(diff.signum()));
    }

    /**
     * Cuts the percentage to whole hundredths through an int and prints it as a float, followed by
     * the raw delta: 12.345 becomes 1234, then 12.34, then "12.34% (delta)", and 100 prints as
     * "100.0%".
     */
    public final String format(BigDecimal percent, BigDecimal delta) {
        return ((float) percent.movePointRight(2).intValue() / 100) + "% (" + delta + ")";
    }

    /**
     * Colour and icon depend only on a leading minus sign, so a zero change is shown as positive.
     */
    public final void setChangeText(TextView view, String diff) {
        int icon;
        if (diff.startsWith("-")) {
            view.setTextColor(SalonApp.instance.getResources().getColor(R.color.db_value_negative));
            icon = R.drawable.ic_dash_reports_change;
        } else {
            view.setTextColor(SalonApp.instance.getResources().getColor(R.color.db_value_positive));
            icon = R.drawable.ic_dash_reports_change_positive;
        }
        view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        view.setText(diff);
    }

    /**
     * This runs once for each result that arrives; the first arrival finds a null map and returns,
     * and the second one draws.
     */
    public final void refreshTotals() {
        Map<Date, GeneralReportItem> currentItems = this.currentItems;
        if (currentItems == null) {
            return;
        }
        Map<Date, GeneralReportItem> previousItems = this.previousItems;
        if (previousItems == null) {
            return;
        }
        Fragment host = this.host;
        if (host == null || host.getActivity() == null) {
            return;
        }

        AppUtils.setLoading(false);

        // Each total is summed over the map's entries starting from zero; fact, and expenses for
        // the previous period, are added inline from each item.
        BigDecimal currentPlan = AppUtils.sum(currentItems.entrySet(), ContactFunctions.PLAN_SUM_ENTRY, BigDecimal.ZERO);
        BigDecimal currentFact = BigDecimal.ZERO;
        for (Map.Entry<Date, GeneralReportItem> entry : currentItems.entrySet()) {
            currentFact = currentFact.add(entry.getValue().fact);
        }
        BigDecimal currentExpenses = AppUtils.sum(currentItems.entrySet(), SwitchFunctions.EVENT_EVENT_FILTER, BigDecimal.ZERO);
        BigDecimal currentIncome = AppUtils.sum(currentItems.entrySet(), ClientFunctions.REPORT_PROFIT_SUM, BigDecimal.ZERO);
        BigDecimal previousPlan = AppUtils.sum(previousItems.entrySet(), ContactFunctions.ENTRY_PLAN_ACCUMULATOR, BigDecimal.ZERO);
        BigDecimal previousFact = BigDecimal.ZERO;
        for (Map.Entry<Date, GeneralReportItem> entry : previousItems.entrySet()) {
            previousFact = previousFact.add(entry.getValue().fact);
        }
        BigDecimal previousExpenses = BigDecimal.ZERO;
        for (Map.Entry<Date, GeneralReportItem> entry : previousItems.entrySet()) {
            previousExpenses = previousExpenses.add(entry.getValue().expenses);
        }
        BigDecimal previousIncome = AppUtils.sum(previousItems.entrySet(), ClientFunctions.REPORT_PROFIT_SUM_ALT, BigDecimal.ZERO);

        // Differences are current minus previous, and each percentage is taken relative to the
        // previous total. Example: a fact of 150 now against 200 before gives -50 and -25, shown
        // as "-25.0% (-50)" in the negative colour.
        BigDecimal diffPlan = currentPlan.subtract(previousPlan);
        BigDecimal diffFact = currentFact.subtract(previousFact);
        BigDecimal diffExpenses = currentExpenses.subtract(previousExpenses);
        BigDecimal diffIncome = currentIncome.subtract(previousIncome);

        BigDecimal planChange = percentChange(previousPlan, diffPlan);
        BigDecimal factChange = percentChange(previousFact, diffFact);
        BigDecimal expensesChange = percentChange(previousExpenses, diffExpenses);
        BigDecimal incomeChange = percentChange(previousIncome, diffIncome);

        TextView planValue, factValue, expensesValue, incomeValue;
        planValue = (TextView) planLayout.getChildAt(1);
        factValue = (TextView) factLayout.getChildAt(1);
        expensesValue = (TextView) expensesLayout.getChildAt(1);
        incomeValue = (TextView) incomeLayout.getChildAt(1);
        planValue.setText(AppUtils.formatMoney(currentPlan));
        factValue.setText(AppUtils.formatMoney(currentFact));
        expensesValue.setText(AppUtils.formatMoney(currentExpenses));
        incomeValue.setText(AppUtils.formatMoney(currentIncome));

        TextView planDiff, factDiff, expensesDiff, incomeDiff;
        planDiff = (TextView) planLayout.getChildAt(2);
        factDiff = (TextView) factLayout.getChildAt(2);
        expensesDiff = (TextView) expensesLayout.getChildAt(2);
        incomeDiff = (TextView) incomeLayout.getChildAt(2);

        setChangeText(planDiff, format(planChange, diffPlan));
        setChangeText(factDiff, format(factChange, diffFact));
        setChangeText(expensesDiff, format(expensesChange, diffExpenses));
        setChangeText(incomeDiff, format(incomeChange, diffIncome));
        AppUtils.setBusy(false);
        // ReportLoadCallback.onEventsLoaded turns these events into the bar diagram, and the
        // online flag is read when the request is made.
        EventRepository.getInstance().loadEvents(this.periodSelector.current.getStart(), this.periodSelector.current.getEnd(), ConnectivityMonitor.instance.isOnlineAvailable(), new ReportLoadCallback(this));
    }
}
