/*
 * Walks a master through the drawer's reports and expenses sections before and after PRO is
 * granted. The data is set up first on the backend: a session of 900, expenses of 1000 Materials
 * and 3000 Rent this month, and 500 Materials a month earlier. Without PRO the master gets only
 * the PRO dialog. After setPremium and reload, the reports screen shows plan and expenses, and the
 * expenses screen shows the month's total, a legend sorted by amount, and the previous month on
 * the page before.
 */
package ru.dalvetix.screens.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import app.ui4.OutcomeReportFragment2;
import app.ui4.OutcomeReportFragment3;
import report.ui.ReportSwitchFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.MainActivityTest;
import testing.AppTest;
import testing.TsvcMaster;
import utils.AppUtils;

public class ReportsSectionTest extends AppTest {
    // Job: "Расходы" from the drawer offers PRO to an unpaid master. Once paid, "Отчёты" shows the month's plan and
    // expenses, computed from the sessions and expenses; then "Расходы" the month's expenses by category, largest first, and the month before.
    @Test
    public void paidMasterOpensReportsThenExpenses() throws Exception {
        String login = "reports-section@tpay.test";
        Master master = TsvcMaster.login(login);
        TsvcMaster.finishRegistration();
        TsvcMaster.session(master, "900");
        Calendar day = Calendar.getInstance();
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Expenses are dated as ISO days in the US locale; these two fall on today.
        backend().addExpense(login, "Materials", "1000", iso.format(day.getTime()));
        backend().addExpense(login, "Rent", "3000", iso.format(day.getTime()));
        // One month back from today, so the 500 lands on the previous month's page.
        day.add(Calendar.MONTH, -1);
        backend().addExpense(login, "Materials", "500", iso.format(day.getTime()));
        MainActivity main = MainActivityTest.launch();
        // Without PRO the section does not open the expenses fragment, and a dialog with the PRO
        // title appears instead.
        assertFalse(MainActivityTest.open(main, R.string.title_consumption) instanceof OutcomeReportFragment2);
        assertEquals(main.getString(R.string.pro_dialog_title),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        backend().setPremium(login, true);
        // Reloads after setPremium so the app sees the paid status before the reports section is
        // opened.
        TsvcMaster.reload();
        ReportSwitchFragment report = (ReportSwitchFragment) MainActivityTest.open(main, R.string.title_reports);
        String plan = AppUtils.formatMoney(new BigDecimal("900"));
        settle(() -> report.barController != null && plan.equals(value(report.barController.planLayout)));
        assertEquals(plan, value(report.barController.planLayout));
        assertEquals(main.getString(R.string.report_plan), ((TextView) report.barController.planLayout.getChildAt(0)).getText().toString());
        // This month's expenses are 1000 + 3000 = 4000; last month's 500 is not counted.
        assertEquals(AppUtils.formatMoney(new BigDecimal("4000")), value(report.barController.expensesLayout));

        OutcomeReportFragment2 expenses = (OutcomeReportFragment2) MainActivityTest.open(main, R.string.title_consumption);
        assertEquals(main.getString(R.string.calendar_segment_month), ((TextView) expenses.getView().findViewById(R.id.btn_segment_month)).getText().toString());
        expenses.getView().findViewById(R.id.btn_segment_month).performClick();
        // Pager position 500 is the current month here; position 499 below is the month before.
        settle(() -> page(expenses, 500) != null && page(expenses, 500).consumes != null);
        // The total text uses the current user's currency, and the period label must end with it.
        String total = AppUtils.formatMoney(new BigDecimal("4000"), GlobalData.getInstance().getCurrentUser().getCurrency());
        assertTrue(period(expenses, 500), period(expenses, 500).endsWith(total));
        OutcomeReportFragment3 page = page(expenses, 500);
        ListAdapter legend = page.legendList.getAdapter();
        assertEquals(2, legend.getCount());
        assertEquals("Rent", legend.getItem(0));
        // Rent comes first as the larger expense: 3000 of 4000 is 75%.
        assertEquals("75%", ((TextView) legend.getView(0, null, page.legendList).findViewById(R.id.percent)).getText().toString());
        assertEquals("Materials", legend.getItem(1));

        expenses.getView().findViewById(R.id.btn_prev_day).performClick();
        // The pager position is checked right after the click, before that page's data is awaited.
        assertEquals(499, expenses.pager.getCurrentItem());
        String lastMonth = AppUtils.formatMoney(new BigDecimal("500"), GlobalData.getInstance().getCurrentUser().getCurrency());
        settle(() -> page(expenses, 499) != null && page(expenses, 499).consumes != null && period(expenses, 499).endsWith(lastMonth));
        assertTrue(period(expenses, 499), period(expenses, 499).endsWith(lastMonth));
    }

    /**
     * Reads the value of a label-value row, where child 0 is the label and child 1 the value. It
     * returns null while the row is absent.
     */
    private static String value(ViewGroup row) {
        return row == null ? null : ((TextView) row.getChildAt(1)).getText().toString();
    }

    private static String period(OutcomeReportFragment2 report, int position) {
        return ((TextView) page(report, position).getView().findViewById(R.id.period)).getText().toString();
    }

    /**
     * Returns the cached page at a pager position, or null if none is stored or its reference has
     * been cleared.
     */
    private static OutcomeReportFragment3 page(OutcomeReportFragment2 report, int position) {
        return report.pagerAdapter.fragments.get(position) == null ? null : report.pagerAdapter.fragments.get(position).get();
    }
}
