package ru.dalvetix.screens.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.ui4.OutcomeReportFragment2;
import app.ui4.OutcomeReportFragment3;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import testing.AppTest;
import testing.TsvcMaster;
import utils.AppUtils;

public class OutcomeReportActivityTest extends AppTest {
    // Jobs: see the outcome of the chosen month, computed from the expenses, by category and largest first; switch to the previous month's page.
    @Test
    public void showsTheMonthsExpensesByCategory() throws Exception {
        String login = "report-outcome@example.com";
        TsvcMaster.login(login);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 15);
        String mid = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        day.add(Calendar.MONTH, -1);
        backend().addExpense(login, "Materials", "1000", mid);
        backend().addExpense(login, "Rent", "3000", mid);
        backend().addExpense(login, "Materials", "500", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()));

        OutcomeReportActivity activity = Robolectric.buildActivity(OutcomeReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OutcomeReportActivity.class)).setup().get();
        OutcomeReportFragment2 report = (OutcomeReportFragment2) activity.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        report.getView().findViewById(R.id.btn_segment_month).performClick();
        settle(() -> page(report) != null && page(report).consumes != null);

        OutcomeReportFragment3 page = page(report);
        String total = AppUtils.formatMoney(new BigDecimal("4000"), GlobalData.getInstance().getCurrentUser().getCurrency());
        String period = ((TextView) page.getView().findViewById(R.id.period)).getText().toString();
        assertTrue(period, period.endsWith(total));
        ListAdapter legend = page.legendList.getAdapter();
        assertEquals(2, legend.getCount());
        assertEquals("Rent", legend.getItem(0));
        assertEquals("75%", ((TextView) legend.getView(0, null, page.legendList).findViewById(R.id.percent)).getText().toString());
        assertEquals("Materials", legend.getItem(1));

        report.getView().findViewById(R.id.btn_prev_day).performClick();
        assertEquals(499, report.pager.getCurrentItem());
        String lastMonth = AppUtils.formatMoney(new BigDecimal("500"), GlobalData.getInstance().getCurrentUser().getCurrency());
        settle(() -> page(report, 499) != null && page(report, 499).consumes != null && period(report, 499).endsWith(lastMonth));
        assertTrue(period(report, 499), period(report, 499).endsWith(lastMonth));
    }

    private static String period(OutcomeReportFragment2 report, int position) {
        return ((TextView) page(report, position).getView().findViewById(R.id.period)).getText().toString();
    }

    private static OutcomeReportFragment3 page(OutcomeReportFragment2 report) {
        return page(report, 500);
    }

    private static OutcomeReportFragment3 page(OutcomeReportFragment2 report, int position) {
        return report.pagerAdapter.fragments.get(position) == null ? null : report.pagerAdapter.fragments.get(position).get();
    }
}
