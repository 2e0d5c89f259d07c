/*
 * One Robolectric test of ThreeDaysActivity. A fresh master is logged in and given a working week
 * and one session today; then the current pager page's day lists are inspected. The page fragment
 * comes from the pager adapter's instantiateItem for the current item. settle waits until its left
 * list exists and its adapter has stopped loading, then until the rows are laid out. A tap on a
 * row of the center list must set RESULT_OK with that slot's time as a float hour.
 */
package ru.dalvetix.screens;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.fragments.ThreeDaysFragment;
import testing.AppTest;
import testing.TsvcMaster;

public class ThreeDaysActivityTest extends AppTest {
    // Job: choose a time for a session: the three days show the master's free slots; a tapped one is returned.
    @Test
    public void tappedFreeSlotIsTheChosenTime() throws Exception {
        // System.nanoTime in the login makes each run a new master, with no sessions from earlier
        // runs.
        Master master = TsvcMaster.login("three" + System.nanoTime() + "@salon.test");
        TsvcMaster.saveWeek(40, 44);
        TsvcMaster.session(master, "1000");
        GlobalData.getInstance().setSelectedDate(Calendar.getInstance());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThreeDaysActivity.class)
                .putExtra("contact_id", -1).putExtra("duration", 0.25f);
        ThreeDaysActivity screen = Robolectric.buildActivity(ThreeDaysActivity.class, intent).setup().get();
        settle(() -> {
            // The page is fetched again inside the condition, because its lists may not exist yet
            // on the first checks.
            ThreeDaysFragment page = (ThreeDaysFragment) screen.pagerAdapter.instantiateItem(screen.pager, screen.pager.getCurrentItem());
            return page.leftList != null && !page.leftAdapter.loading;
        });
        ThreeDaysFragment page = (ThreeDaysFragment) screen.pagerAdapter.instantiateItem(screen.pager, screen.pager.getCurrentItem());
        RecyclerView today = page.leftList;
        RecyclerView tomorrow = page.centerList;
        // Waiting on child counts, not only adapter counts, ensures the rows exist as views before
        // one is clicked.
        settle(() -> today.getChildCount() > 0 && tomorrow.getChildCount() == 4);
        // Today's session at 10:00 takes 10:00 to 11:00: the empty row says so; tomorrow is free from 10:00.
        assertEquals(1, today.getAdapter().getItemCount());
        assertEquals(4, tomorrow.getAdapter().getItemCount());
        tomorrow.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        // 10.25f is a quarter past ten as a float hour, the time of row 1 in tomorrow's list; the
        // 0.001 tolerance absorbs float rounding.
        assertEquals(10.25f, Shadows.shadowOf(screen).getResultIntent().getFloatExtra("time", 0), 0.001f);
    }
}
