package ru.dalvetix.screens.reports.visitors;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import dalveno.DalveNoPageFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;
import testing.AppTest;
import testing.TsvcMaster;

public class DalveNoActivityTest extends AppTest {
    // Job: the clients report of the week counts the clients who came, new ones among them.
    @Test
    public void countsClientsOfTheWeek() throws Exception {
        Master master = TsvcMaster.login("report-clients@example.com");
        TsvcMaster.session(master, "1500");
        TsvcMaster.session(master, "700");
        DalveNoActivity activity = open();
        String visited = activity.getString(R.string.report_visitors_visited, "1");
        settle(() -> visited.equals(visitedText(activity)));
        assertEquals(visited, visitedText(activity));
        assertEquals(activity.getString(R.string.report_visitors_visited_new, "1"), page(activity).visitedNewText.getText().toString());
    }

    private static DalveNoActivity open() {
        return Robolectric.buildActivity(DalveNoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DalveNoActivity.class)).setup().get();
    }

    private static DalveNoPageFragment page(DalveNoActivity activity) {
        return activity.pagerAdapter.getCachedFragment(activity.pager.getCurrentItem());
    }

    private static String visitedText(DalveNoActivity activity) {
        DalveNoPageFragment page = page(activity);
        return page == null || page.visitedText == null ? null : page.visitedText.getText().toString();
    }
}
