/*
 * Checks that the income report shows the session count and the summed income of two sessions,
 * 1500 + 700 = 2200. The activity is opened with an explicit Intent and read through its count and
 * income views.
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

public class IncomeReportActivityTest extends AppTest {
    // Job: see the income and the number of sessions of the chosen period, computed from the sessions.
    @Test
    public void showsIncomeOfThePeriodFromSessions() throws Exception {
        Master master = TsvcMaster.login("report-income@example.com");
        TsvcMaster.session(master, "1500");
        TsvcMaster.session(master, "700");
        IncomeReportActivity activity = Robolectric.buildActivity(IncomeReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IncomeReportActivity.class)).setup().get();
        // The wait ignores its result; the count is asserted again on the next line.
        settle(() -> "2".equals(((TextView) activity.findViewById(R.id.count)).getText().toString()));
        assertEquals("2", ((TextView) activity.findViewById(R.id.count)).getText().toString());
        // The expected text goes through AppUtils.formatIncome, so the test holds whatever format
        // that method applies.
        assertEquals(AppUtils.formatIncome(new BigDecimal("2200")),
                ((TextView) activity.findViewById(R.id.income)).getText().toString());
    }
}
