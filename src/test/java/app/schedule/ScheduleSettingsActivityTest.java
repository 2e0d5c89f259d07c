/*
 * Drives the master's weekly schedule screens against the test backend. It covers the
 * working-hours list built from a saved week, the break-after-sessions settings reached from the
 * week's hours screen, and sharing the week as text. Each test signs in a master with its own
 * e-mail before opening any screen. A screen started by a tap is built by hand from the intent its
 * shadow recorded, and picker results are fed back through receiveResult.
 */
package app.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.ShareScheduleActivity;
import ru.dalvetix.screens.schedule.AfterSessionBreakActivity;
import ru.dalvetix.screens.schedule.AfterSessionBreakDurationActivity;

import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.api.callbacks.CustomerApi;
import ru.dalvetix.client.R;
import ru.dalvetix.screens.OperationTimeChooseActivity;
import ru.dalvetix.screens.OperationTimeChooseActivityTest;
import ru.dalvetix.model.WeekDay;
import ru.dalvetix.model.WorkSlots;
import testing.AppTest;
import testing.TsvcMaster;
import utils.AppUtils;

public class ScheduleSettingsActivityTest extends AppTest {
    // Job: the working hours screen shows each weekday's hours and the days off.
    @Test
    public void weekShowsWorkingHoursAndDaysOff() throws Exception {
        // Signs in with an e-mail of its own, so the saved week belongs to this test's master.
        TsvcMaster.login("week-hours@salon.test");
        WorkSlots week = new WorkSlots();
        // Day numbers 1 to 7 are Calendar's SUNDAY to SATURDAY, so each weekday gets one slot:
        // Sunday an empty 0–0 range, every other day 36–72.
        for (int day = 1; day <= 7; day++) {
            week.getDaySlots(day).add(day == Calendar.SUNDAY ? new WeekDay(0, 0) : new WeekDay(36, 72));
        }
        // The week is stored on the server before the screen opens, so the screen reads it as it
        // loads.
        TsvcMaster.<WorkSlots>ok(cb -> CustomerApi.getInstance().saveWorkSlots(week, cb));
        ScheduleSettingsActivity screen = Robolectric.buildActivity(ScheduleSettingsActivity.class).setup().get();
        settle();
        LinearLayout rows = screen.findViewById(R.id.regular_schedule_container);
        assertEquals(7, rows.getChildCount());
        // Rows follow the locale's first day of the week, so a day's row index is its distance
        // from that day, wrapped into 0–6. With Monday first, Sunday is (1 - 2 + 7) % 7 = 6 and
        // Monday is 0; with Sunday first they are 0 and 1.
        int sunday = (Calendar.SUNDAY - Calendar.getInstance().getFirstDayOfWeek() + 7) % 7;
        int monday = (Calendar.MONDAY - Calendar.getInstance().getFirstDayOfWeek() + 7) % 7;
        // Slots 36 and 72 show as 9:00 and 18:00, so a slot is a quarter hour (36 / 4 = 9, 72 / 4
        // = 18).
        assertEquals(AppUtils.formatHours(9f) + " - " + AppUtils.formatHours(18f),
                ((TextView) rows.getChildAt(monday).findViewById(com.facebook.R.id.time)).getText().toString());
        // The empty Sunday range is shown as a day off, not as hours.
        assertEquals(screen.getString(R.string.day_off),
                ((TextView) rows.getChildAt(sunday).findViewById(com.facebook.R.id.time)).getText().toString());
    }

    // Job: set the break after sessions from the week's hours (settings): its length from the picker, then who may book into it.
    @Test
    public void setsBreakAfterSessions() throws Exception {
        // Opens the week's hours screen for a new master working slots 36–72.
        OperationTimeChooseActivity screen = OperationTimeChooseActivityTest.open("after-break@salon.test", 36, 72);
        screen.findViewById(R.id.after_break).performClick();
        // The tap only records the start intent; the break screen is built from it on the next
        // lines.
        Intent opened = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(AfterSessionBreakActivity.class.getName(), opened.getComponent().getClassName());
        AfterSessionBreakActivity breakScreen = Robolectric.buildActivity(AfterSessionBreakActivity.class, opened).setup().get();
        // A master with no break set yet sees the switched-off text.
        assertEquals(screen.getString(R.string.after_break_switched_off), breakScreen.durationText.getText().toString());
        breakScreen.durationText.performClick();
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(breakScreen).getNextStartedActivityForResult();
        AfterSessionBreakDurationActivity durations = Robolectric.buildActivity(AfterSessionBreakDurationActivity.class, picker.intent).setup().get();
        ListView list = durations.findViewById(R.id.list);
        // The adapter's own view for position 4 is passed along with the position and id, so the
        // click listener gets a real row. The assertions below tie this item to a half-hour break.
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        // Hands the picker's result code and intent back to the break screen, as if the picker had
        // just closed.
        Shadows.shadowOf(breakScreen).receiveResult(picker.intent, Shadows.shadowOf(durations).getResultCode(), Shadows.shadowOf(durations).getResultIntent());
        // The label may change only after the choice is handled, so the test waits for it before
        // asserting.
        settle(() -> AppUtils.formatDuration(0.5f).equals(breakScreen.durationText.getText().toString()));
        assertEquals(AppUtils.formatDuration(0.5f), breakScreen.durationText.getText().toString());
        breakScreen.initiatorText.performClick();
        // Item 1 of the initiator dialog is the master choice, as the assertions that follow show.
        Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        String byMaster = Master.BreakInitiator.master.getTitle(breakScreen);
        settle(() -> byMaster.equals(breakScreen.initiatorText.getText().toString()));
        assertEquals(byMaster, breakScreen.initiatorText.getText().toString());
        // Reloading from the server shows that both settings were stored, not just displayed.
        Master saved = TsvcMaster.reload();
        assertEquals(0.5f, saved.timebreak_duration, 0f);
        assertEquals(Master.BreakInitiator.master, saved.timebreak_initiator);
    }

    // Job: share the weekly hours as text from the week's hours (settings).
    @Test
    public void sharesWeekAsText() throws Exception {
        OperationTimeChooseActivity screen = OperationTimeChooseActivityTest.open("share-week@salon.test", 36, 72);
        screen.findViewById(R.id.share_schedule).performClick();
        Intent opened = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareScheduleActivity.class.getName(), opened.getComponent().getClassName());
        ShareScheduleActivity share = Robolectric.buildActivity(ShareScheduleActivity.class, opened).setup().get();
        // The share screen starts the chooser during its setup, with no further tap.
        Intent chooser = Shadows.shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Each day's start and end are joined by an en dash; the whole text is passed as the
        // assertion message.
        assertTrue(text, text.contains(AppUtils.formatTime(9f) + "–" + AppUtils.formatTime(18f)));
        // Seven lines are expected, one per weekday.
        assertEquals(7, text.split("\n").length);
    }
}
