/*
 * Test of the schedule reminder push. A master with a saved week gets a push intent whose JSON
 * data asks to open the reminder. `LaunchActivity` must start `ScheduleRemindActivity` from it. On
 * that screen the first of today's four free rows is marked unavailable and confirmed. `freeToday`
 * then asks the public slots API for today and expects that slot gone.
 */
package ru.dalvetix.screens.schedule_reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.api.callbacks.CustomerApi;
import app.launch.LaunchActivity;
import ru.dalvetix.client.R;
import testing.AppTest;
import testing.TsvcMaster;
import utils.AppUtils;

public class ScheduleRemindActivityTest extends AppTest {

    private static ArrayList<Integer> freeToday() throws Exception {
        // The map from `getPublicSlots` is keyed by `Date`, which compares by time value. The
        // lookup therefore only finds today's entry if this start-of-day matches the key the
        // response uses.
        Date today = AppUtils.startOfDay(java.util.Calendar.getInstance()).getTime();
        Map<Date, ArrayList<Integer>> free = AppTest.<Map<Date, ArrayList<Integer>>>call(
                cb -> CustomerApi.getInstance().getPublicSlots(0, -1, today, today, cb));
        return free.get(today);
    }

    // Job: get the schedule reminder: its push opens the next three days, a slot marked unavailable is closed on confirm.
    @Test
    public void reminderClosesTheSlotMarkedUnavailable() throws Exception {
        TsvcMaster.login("remind@salon.test");
        TsvcMaster.finishRegistration();
        // This week gives today four free slots, as the four rows below and the three left after
        // closing one show.
        TsvcMaster.saveWeek(36, 40);

        Intent push = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)
                .putExtra("message", "Проверьте расписание").putExtra("notification_id", "3")
                .putExtra("data", "{\"action\":\"open_schedule_reminder\"}");
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, push).setup().get();
        settle();
        Intent opened = Shadows.shadowOf(launch).getNextStartedActivity();
        assertEquals(ScheduleRemindActivity.class.getName(), opened.getComponent().getClassName());

        ScheduleRemindActivity screen = Robolectric.buildActivity(ScheduleRemindActivity.class, opened).setup().get();
        RecyclerView today = screen.findViewById(R.id.left_list);
        // The list counts its rows only after its progress indicator is off.
        settle(() -> !screen.leftAdapter.showProgress && today.getChildCount() == 4);
        View nineOClock = today.getChildAt(0);
        // The first row reads 9 and stands for slot 36, the one checked as closed at the end.
        assertEquals(String.valueOf(AppUtils.round(9f)), ((TextView) nineOClock.findViewById(R.id.time_single)).getText().toString());
        nineOClock.performClick();
        // Clicking the row marks it unavailable; the confirm button saves that and finishes the
        // screen.
        screen.findViewById(R.id.schedule_confirm).performClick();
        settle(screen::isFinishing);
        assertTrue(screen.isFinishing());
        ArrayList<Integer> free = freeToday();
        assertFalse(free.contains(36));
        // Of the four free slots, three remain once 36 is closed.
        assertEquals(3, free.size());
    }
}
