/*
 * Checks the reports screen against backend sessions and expenses. The report panels are rows
 * whose child views hold the label, the value and the change. The private helpers read those
 * children by index and return null while a panel or row is not there yet, so they can be used
 * inside settle conditions. One test checks the totals and the switch between the bar and line
 * pages. The other picks custom days through the date filter screen and checks the comparison with
 * the days before them.
 */
package reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import app.employee.selection.DateFilterActivity;
import app.employee.selection.DateFilterActivityTest;
import app.reports2.IncomeReportPanel;
import report.ui.ReportPeriod;

import report.ui.ReportSwitchFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;
import testing.AppTest;
import testing.TsvcMaster;
import utils.AppUtils;

public class ReportsActivityTest extends AppTest {
    // Jobs: see the plan, expenses and income of the period computed from the sessions and expenses; switch between the report's two pages.
    @Test
    public void showsThePeriodsTotalsAndSwitchesPages() throws Exception {
        String login = "reports-general@example.com";
        Master master = TsvcMaster.login(login);
        TsvcMaster.session(master, "900");
        // The expense is dated today in yyyy-MM-dd, so it falls inside the default period together
        // with the session.
        backend().addExpense(login, "Rent", "300", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));

        ReportsActivity activity = Robolectric.buildActivity(ReportsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReportsActivity.class)).setup().get();
        // Each part of the chain is checked for null before the plan value is compared, because
        // the fragment and its bar panel appear only after loading.
        settle(() -> report(activity) != null && report(activity).barController != null
                && AppUtils.formatMoney(new BigDecimal("900")).equals(value(report(activity).barController.planLayout)));
        ReportSwitchFragment report = report(activity);
        assertEquals(AppUtils.formatMoney(new BigDecimal("900")), value(report.barController.planLayout));
        assertEquals(AppUtils.formatMoney(new BigDecimal("300")), value(report.barController.expensesLayout));
        // Income is expected as -300, so the 900 session counts toward the plan but not toward
        // income, while the 300 expense is subtracted.
        assertEquals(AppUtils.formatMoney(new BigDecimal("-300")), value(report.barController.incomeLayout));

        report.horizontalSwitch.performClick();
        settle();
        // The horizontal switch makes the line page active and hides the diagram switch.
        assertSame(report.lineController, report.activeReport);
        assertEquals(View.GONE, report.diagramSwitch.getVisibility());
        ViewGroup table = report.lineController.tableRoot;
        String expenses = AppUtils.formatMoney(new BigDecimal("300"));
        settle(() -> row(table, expenses) != null);
        // Column 4 of the row whose expenses column shows 300 is expected to show the income,
        // -300.
        assertEquals(AppUtils.formatMoney(new BigDecimal("-300")), ((TextView) row(table, expenses).getChildAt(4)).getText().toString());
        report.verticalSwitch.performClick();
        settle();
        assertSame(report.barController, report.activeReport);
    }

    // Job: compare picked days with as many days just before them: an expense on the first picked day
    // counts for the picked days only.
    @Test
    public void pickedDaysAreComparedWithTheDaysBeforeThem() throws Exception {
        String login = "reports-days@example.com";
        TsvcMaster.login(login);
        Calendar first = Calendar.getInstance();
        // The expense is set on the 10th of the current month, the first of the days picked below.
        first.set(Calendar.DAY_OF_MONTH, 10);
        backend().addExpense(login, "Rent", "300", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(first.getTime()));

        ReportsActivity activity = Robolectric.buildActivity(ReportsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReportsActivity.class)).setup().get();
        settle(() -> report(activity) != null && report(activity).barController != null && report(activity).barController.previousItems != null);
        IncomeReportPanel panel = report(activity).barController;
        panel.title.performClick();
        ShadowActivity.IntentForResult filter = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        DateFilterActivity dates = Robolectric.buildActivity(DateFilterActivity.class, filter.intent).setup().get();
        // Days 10 through 20 are picked, eleven days, and they are compared with the eleven days
        // just before them.
        DateFilterActivityTest.tapDaysOfThisMonth(dates, 10, 20);
        dates.saveButton.performClick();
        Shadows.shadowOf(activity).receiveResult(filter.intent, Shadows.shadowOf(dates).getResultCode(), Shadows.shadowOf(dates).getResultIntent());
        // The panel's period must be CUSTOM and both item sets loaded before any value is read.
        settle(() -> panel.currentPeriod.type == ReportPeriod.CUSTOM && panel.currentItems != null && panel.previousItems != null);
        assertEquals(AppUtils.formatMoney(new BigDecimal("300")), value(panel.expensesLayout));
        String change = ((TextView) panel.expensesLayout.getChildAt(2)).getText().toString();
        // The earlier days hold no expense and the picked days hold 300, so the expenses change is
        // expected to read 100.0%.
        assertTrue(change, change.startsWith("100.0% "));
    }

    private static ReportSwitchFragment report(ReportsActivity activity) {
        return (ReportSwitchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.reports_container);
    }

    /** The table row of the line page whose expenses column shows the text. */
    private static ViewGroup row(ViewGroup table, String expenses) {
        // The loop starts at index 1, so child 0 of the table is never matched as a row.
        for (int i = 1; i < table.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            // Column 3 holds the expenses text that the row is matched on.
            if (expenses.equals(((TextView) row.getChildAt(3)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static String value(ViewGroup row) {
        // A null row gives null instead of throwing, so settle conditions can call this before the
        // panel exists.
        return row == null ? null : ((TextView) row.getChildAt(1)).getText().toString();
    }
}
