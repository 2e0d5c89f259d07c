/*
 * Tests the master's time chooser when it offers the end of a session. Slots are views tagged with
 * their hour as a float, and a tapped slot comes back as the "time" extra. Each test logs in with
 * an address built from System.nanoTime(), saves a working week through TsvcMaster and opens the
 * screen with start 10 and duration 1. It then finds slots by tag once they appear.
 */
package ru.dalvetix.screens.timechoosermaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.Calendar;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import ru.dalvetix.model.Contact;
import testing.AppTest;
import testing.TsvcMaster;
import testing.Views;
import utils.AppUtils;

public class TimeChooseMasterActivityTest extends AppTest {
    // Job: choose the end of a session: the free slots after its start are offered as ends; a tapped one is returned.
    @Test
    public void endOfSessionIsChosenAmongTheFreeSlots() throws Exception {
        // nanoTime makes the address differ on every run.
        TsvcMaster.login("end" + System.nanoTime() + "@salon.test");
        TsvcMaster.saveWeek(36, 48);
        Calendar tomorrow = AppUtils.startOfDay(Calendar.getInstance());
        tomorrow.add(Calendar.DATE, 1);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimeChooseMasterActivity.class)
                .putExtra("start_time", 10f).putExtra("duration", 1f).putExtra("contact_id", -1)
                .putExtra("event_id", -1).putExtra("date", tomorrow.getTime()).putExtra("cut_overlapping_slots", true);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        TimeChooseMasterActivity screen = Robolectric.buildActivity(TimeChooseMasterActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        // The slot for 12 appears only after the slots load, so the absence checks below are not
        // made too early.
        settle(() -> Views.withTag(root, 12f) != null);
        // The day works until 12:00: no end after it, none at the start itself.
        assertNull(Views.withTag(root, 12.25f));
        assertNull(Views.withTag(root, 10f));
        View elevenOClock = Views.withTag(root, 11f);
        assertNotNull(elevenOClock);
        elevenOClock.performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        // The float is compared within 0.001. The default of 0 makes a missing extra fail.
        assertEquals(11f, Shadows.shadowOf(screen).getResultIntent().getFloatExtra("time", 0), 0.001f);
    }

    // Job: choose the end of a session when a later session takes the hour after 11:00: no end beyond it is offered.
    @Test
    public void endStopsBeforeTheNextSession() throws Exception {
        // A session at 11 is recorded for the same login before the week is saved.
        TsvcMaster.session(TsvcMaster.login("gap" + System.nanoTime() + "@salon.test"), new Contact(), "1000", 11f);
        TsvcMaster.saveWeek(36, 52);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimeChooseMasterActivity.class)
                .putExtra("start_time", 10f).putExtra("duration", 1f).putExtra("contact_id", -1)
                .putExtra("event_id", -1).putExtra("date", AppUtils.startOfDay(Calendar.getInstance()).getTime());
        TimeChooseMasterActivity screen = Robolectric.buildActivity(TimeChooseMasterActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        // 11 itself is still offered, because the end may meet the next session's start.
        assertTrue(settle(() -> Views.withTag(root, 11f) != null));
        assertNull(Views.withTag(root, 12.5f));
    }
}
