/*
 * Checks the weekly hours screen against the saved state on the server. Times are counted in
 * quarter-hour slots: 36 shows as 9:00 and 72 ends the day at 18:00, so a start of 6.0 hours is
 * stored as 24. The open helper saves a uniform week and builds the screen from the intent that
 * the settings row starts. chooseMondayStart clicks a row's start time, runs the time chooser it
 * starts and hands its result back. Each test then reads the work slots back through the app's own
 * API, and the last one toggles online booking before and after the paid feature is granted.
 */
package ru.dalvetix.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.api.callbacks.CustomerApi;
import app.ui4.SettingsFragmentScreensTest;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.WorkSlots;
import testing.TsvcMaster;
import testing.Views;
import testing.AppTest;
import utils.AppUtils;

public class OperationTimeChooseActivityTest extends AppTest {
    /**
     * The slots are read from the server, so the assertions check what was stored, not what the
     * list shows.
     */
    private static WorkSlots savedWorkSlots() throws Exception {
        return TsvcMaster.<WorkSlots>ok(cb -> CustomerApi.getInstance().getWorkSlots(cb));
    }

    /** The week's hours (saved from..to every day first), opened from the settings row of the main screen's drawer. */
    public static OperationTimeChooseActivity open(String login, int from, int to) throws Exception {
        android.content.Intent opened = SettingsFragmentScreensTest.openFromSettings(login, R.id.profile_operation_time_ll);
        assertEquals(OperationTimeChooseActivity.class.getName(), opened.getComponent().getClassName());
        // The week is saved after the settings intent is captured but before the screen is built,
        // so the screen loads these hours.
        TsvcMaster.saveWeek(from, to);
        return Robolectric.buildActivity(OperationTimeChooseActivity.class, opened).setup().get();
    }

    private static ListView openWeekNineToSix() throws Exception {
        // A fresh login per call gives each test its own master, and 36 to 72 is 9:00 to 18:00.
        OperationTimeChooseActivity screen = open("optime" + System.nanoTime() + "@salon.test", 36, 72);
        ListView list = screen.findViewById(R.id.choose_operation_time_list);
        // The helper waits for an adapter and at least two rows, because the helpers read row 1.
        settle(() -> list.getAdapter() != null && list.getChildCount() > 1);
        return list;
    }

    public static void chooseMondayStart(ListView list, float choice) throws Exception {
        // The list's context is the activity that owns it, which is where the started intent and
        // the result are routed.
        OperationTimeChooseActivity screen = (OperationTimeChooseActivity) list.getContext();
        list.getChildAt(1).findViewById(R.id.ll_start_time).performClick();
        ShadowActivity.IntentForResult request = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(TimeChooseActivity.class.getName(), request.intent.getComponent().getClassName());
        // Touch mode is switched on before the chooser is built, so its views are created in touch
        // mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ActivityController<TimeChooseActivity> controller = Robolectric.buildActivity(TimeChooseActivity.class, request.intent);
        TimeChooseActivity chooser = controller.setup().get();
        // The chooser's time views are tagged with their hour as a float, and -1.0 is the tag the
        // day-off test uses.
        View time = Views.withTag(chooser.getWindow().getDecorView(), choice);
        assertNotNull(time);
        time.performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(chooser).getResultCode());
        // The chooser's result is delivered to the week screen as if the user came back, and the
        // screen then updates and saves.
        Shadows.shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, Shadows.shadowOf(chooser).getResultIntent());
        settle();
    }

    // Job: set the working schedule: a new start of Monday's work is chosen, shown and saved.
    @Test
    public void chosenStartOfWorkIsShownAndSaved() throws Exception {
        ListView list = openWeekNineToSix();
        // Slot 36 divided by 4 gives 9 hours.
        assertEquals(AppUtils.formatTime(9f), ((TextView) list.getChildAt(1).findViewById(R.id.start_time)).getText().toString());
        chooseMondayStart(list, 6.0f);
        assertEquals(AppUtils.formatTime(6f), ((TextView) list.getChildAt(1).findViewById(R.id.start_time)).getText().toString());
        // The chosen 6.0 hours times 4 slots per hour gives 24.
        assertEquals(24, savedWorkSlots().mon.get(0).start);
    }

    // Choosing "day off" for a weekday empties its hours, shows it as a day off and saves that.
    @Test
    public void dayOffChoiceMakesTheWeekdayADayOff() throws Exception {
        ListView list = openWeekNineToSix();
        chooseMondayStart(list, -1.0f);
        // After the day-off choice, the row's start field shows the day-off text instead of a
        // time.
        assertEquals(list.getContext().getString(R.string.day_off), ((TextView) list.getChildAt(1).findViewById(R.id.start_time)).getText().toString());
        WorkSlots saved = savedWorkSlots();
        // A day off is stored as a single slot ending at 0, while Tuesday keeps its end of 72.
        assertEquals(1, saved.mon.size());
        assertEquals(0, saved.mon.get(0).end);
        assertEquals(72, saved.tue.get(0).end);
    }

    // Job: a weekday's break from the week's list: 13:00 to 14:00 splits Monday's hours around it.
    @Test
    public void weekdayBreakSplitsTheDay() throws Exception {
        ListView list = openWeekNineToSix();
        OperationTimeChooseActivity screen = (OperationTimeChooseActivity) list.getContext();
        list.getChildAt(1).findViewById(R.id.break_time).performClick();
        ShadowActivity.IntentForResult request = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        ru.dalvetix.screens.work_time_break.BreakTimeActivity breakTime = Robolectric.buildActivity(
                ru.dalvetix.screens.work_time_break.BreakTimeActivity.class, request.intent).setup().get();
        ((android.widget.NumberPicker) breakTime.findViewById(R.id.start)).setValue(52 - 36);
        ((android.widget.NumberPicker) breakTime.findViewById(R.id.end)).setValue(56 - 36);
        breakTime.findViewById(R.id.save).performClick();
        // Saving ends the break screen only after its work is done, so the test waits for it to
        // finish before reading the server.
        settle(breakTime::isFinishing);
        assertTrue(breakTime.isFinishing());
        WorkSlots saved = savedWorkSlots();
        // Monday becomes two slots, 36 to 52 and 56 to 72, around the break, while Tuesday is
        // untouched.
        assertEquals(2, saved.mon.size());
        assertEquals(52, saved.mon.get(0).end);
        assertEquals(56, saved.mon.get(1).start);
        assertEquals(72, saved.tue.get(0).end);
    }

    // Job: turn online booking on from the schedule: refused with the paid-feature dialog until paid, then saved on and off.
    @Test
    public void onlineBookingSwitchNeedsThePaidFeature() throws Exception {
        // The login is kept because the backend's premium flag is set for it later.
        String login = "web" + System.nanoTime() + "@salon.test";
        OperationTimeChooseActivity schedule = open(login, 36, 72);
        // The paid status is loaded before the first toggle, so the screen knows the feature is
        // unpaid.
        TsvcMaster.loadPaidStatus();
        schedule.findViewById(R.id.profile_online_ordering).performClick();
        android.content.Intent opened = Shadows.shadowOf(schedule).getNextStartedActivity();
        assertEquals(SettingsMasterWebOrderingActivity.class.getName(), opened.getComponent().getClassName());
        SettingsMasterWebOrderingActivity screen = Robolectric.buildActivity(SettingsMasterWebOrderingActivity.class, opened).setup().get();
        screen.orderingSwitch.setChecked(true);
        // Turning the switch on opens a dialog instead of saving, and the test waits for it.
        settle(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        // The switch is turned back off, and the server still has online booking off.
        assertFalse(screen.orderingSwitch.isChecked());
        assertFalse(TsvcMaster.reload().isWebOrdering());

        // Once premium is granted, the status is reloaded so the screen sees it before the second
        // toggle.
        backend().setPremium(login, true);
        TsvcMaster.loadPaidStatus();
        screen.orderingSwitch.setChecked(true);
        // The wait covers both the switch staying on and the local master being updated, before
        // the server is checked.
        settle(() -> screen.orderingSwitch.isChecked() && GlobalData.getInstance().getMaster().isWebOrdering());
        assertTrue(TsvcMaster.reload().isWebOrdering());
        // Turning the switch off needs no paid check and is saved as off.
        screen.orderingSwitch.setChecked(false);
        settle(() -> !GlobalData.getInstance().getMaster().isWebOrdering());
        assertFalse(TsvcMaster.reload().isWebOrdering());
    }
}
