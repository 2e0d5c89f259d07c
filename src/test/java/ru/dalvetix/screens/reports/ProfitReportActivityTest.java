/*
 * Checks the paging of the profit report. A session of 900 shows on the current page, the previous
 * page shows zero, and the next button brings 900 back. Expected texts go through
 * AppUtils.formatMoney, so the comparisons hold whatever format it applies.
 */
package ru.dalvetix.screens.reports;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;
import testing.AppTest;
import testing.TsvcMaster;
import utils.AppUtils;

public class ProfitReportActivityTest extends AppTest {
    // Jobs: see the profit of a chosen period, and switch between report pages: the previous month holds none of this month's sessions.
    @Test
    public void previousPageShowsThePreviousMonth() throws Exception {
        Master master = TsvcMaster.login("report-pages@example.com");
        TsvcMaster.session(master, "900");
        ProfitReportActivity activity = open();
        String zero = AppUtils.formatMoney(BigDecimal.ZERO);
        String current = AppUtils.formatMoney(new BigDecimal("900"));
        // Waits until the current period shows 900 before paging, so the first click starts from a
        // loaded page.
        settle(() -> current.equals(income(activity)));
        activity.findViewById(R.id.btn_prev_day).performClick();
        settle(() -> zero.equals(income(activity)));
        assertEquals(zero, income(activity));
        activity.findViewById(R.id.btn_next_day).performClick();
        settle(() -> current.equals(income(activity)));
        assertEquals(current, income(activity));
    }

    private static ProfitReportActivity open() {
        return Robolectric.buildActivity(ProfitReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfitReportActivity.class)).setup().get();
    }

    /**
     * Returns null while the income view is absent, so the wait predicates can be polled before
     * the layout exists without a NullPointerException.
     */
    private static String income(ProfitReportActivity activity) {
        TextView view = activity.findViewById(R.id.income);
        return view == null ? null : view.getText().toString();
    }
}
