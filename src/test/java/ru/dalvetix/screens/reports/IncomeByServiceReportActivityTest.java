/*
 * Checks the income-by-service report built from a master's sessions, both the total per service
 * and the percent shown in the legend. Each test creates sessions through TsvcMaster and opens the
 * activity. It then waits until the current pager page has legend names and reads that page's
 * adapter directly.
 */
package ru.dalvetix.screens.reports;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.ui4.OutcomeReportFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;
import testing.AppTest;
import testing.TsvcMaster;

public class IncomeByServiceReportActivityTest extends AppTest {
    // Job: income by service for the week, summed from the sessions' services.
    @Test
    public void sumsTheWeeksIncomeByService() throws Exception {
        Master master = TsvcMaster.login("report-services@example.com");
        TsvcMaster.session(master, "1500");
        TsvcMaster.session(master, "700");
        IncomeByServiceReportActivity activity = Robolectric.buildActivity(IncomeByServiceReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IncomeByServiceReportActivity.class)).setup().get();
        // The wait's result is ignored; the assertions below fail instead if the page never fills.
        settle(() -> page(activity) != null && !page(activity).adapter.legendNames.isEmpty());
        assertEquals(Collections.singletonList("Manicure"), page(activity).adapter.legendNames);
        // Both sessions fall under Manicure: 1500 + 700 = 2200, compared with a 0.01 tolerance
        // because the amounts are floats.
        assertEquals(2200f, page(activity).adapter.amounts.get("Manicure"), 0.01f);
    }

    // Job: the legend gives each service its share of the week's income, kopecks counted: one service is the whole.
    @Test
    public void legendShareCountsKopecks() throws Exception {
        TsvcMaster.session(TsvcMaster.login("report-kopecks@example.com"), "10.60");
        IncomeByServiceReportActivity activity = Robolectric.buildActivity(IncomeByServiceReportActivity.class).setup().get();
        settle(() -> page(activity) != null && !page(activity).adapter.legendNames.isEmpty());
        OutcomeReportFragment page = page(activity);
        // A single session of 10.60 makes its service the whole income, so a row built fresh for
        // position 0 must read 100%.
        assertEquals("100%", ((TextView) page.adapter.getView(0, null, page.legendList).findViewById(R.id.percent)).getText().toString());
    }

    /**
     * Returns the fragment of the page shown now. It returns null while that page is not yet in
     * the adapter's map or its weak reference has been cleared.
     */
    private static OutcomeReportFragment page(IncomeByServiceReportActivity activity) {
        WeakReference<OutcomeReportFragment> ref = activity.pagerAdapter.fragments.get(activity.pager.getCurrentItem());
        return ref == null ? null : ref.get();
    }
}
