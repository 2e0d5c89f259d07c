/*
 * Drives the discount time picker on its own: an interval set from two date picks, the refusal to
 * save with nothing set, and a slot picked on a three-day grid that comes back as a day-to-slot
 * map. Results are read from the activity's result intent after the save menu item, and the grid's
 * result is forwarded back by hand.
 */
package ru.dalvetix.screens.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import app.ui.calendar.ThreeDaysClientFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.model.DaySlotMap;
import testing.AppTest;
import testing.TsvcMaster;

public class ActionTimeActivityTest extends AppTest {
    /**
     * Now plus a number of days, keeping the time of day; adding to DAY_OF_YEAR rolls over month
     * and year ends. Also imported by other tests.
     */
    public static Calendar inDays(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, days);
        return day;
    }

    // Job: a discount's time: the interval picked (end before start moves the start) goes back to the editor.
    @Test
    public void pickedIntervalIsReturned() throws Exception {
        ActionTimeActivity activity = Robolectric.buildActivity(ActionTimeActivity.class).setup().get();
        // A container click before onDateSelected aims the date at that end: the start gets +5
        // days, then the end gets +3, which is before the start.
        activity.startContainer.performClick();
        activity.onDateSelected(inDays(5));
        activity.endContainer.performClick();
        activity.onDateSelected(inDays(3));
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_save);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        Date start = (Date) Shadows.shadowOf(activity).getResultIntent().getSerializableExtra("ActionTimeActivity.EXTRA_START_TIME");
        Date end = (Date) Shadows.shadowOf(activity).getResultIntent().getSerializableExtra("ActionTimeActivity.EXTRA_END_TIME");
        // With the end before the start, the start moves onto it, so both come back as the +3
        // date.
        assertEquals(end, start);
    }

    // Rule: saving without an interval is refused.
    @Test
    public void emptyIntervalIsRefused() throws Exception {
        ActionTimeActivity activity = Robolectric.buildActivity(ActionTimeActivity.class).setup().get();
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_save);
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.action_interval_empty), ShadowToast.getTextOfLatestToast());
    }

    // Job: a discount's days and times: a free slot picked on the three-day grid goes back to the editor as the discount's slots.
    @Test
    public void pickedSlotIsReturned() throws Exception {
        TsvcMaster.login("dayslots@tpay.test");
        Calendar today = inDays(0);
        // Two working slots today, 40 and 41; the grid must show both in its left column before
        // one is picked.
        TsvcMaster.worksOn(today.getTime(), 40, 41);

        ActionTimeActivity activity = Robolectric.buildActivity(ActionTimeActivity.class).setup().get();
        activity.slotsTab.performClick();
        activity.slotsHint.performClick();
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivity();
        ThreeDaysSelectionActivity days = Robolectric.buildActivity(ThreeDaysSelectionActivity.class, pick).setup().get();
        AtomicReference<ThreeDaysClientFragment> grid = new AtomicReference<>();
        // The fragment manager can hold more than one grid; only the resumed one whose left column
        // already holds both slots is taken.
        settle(() -> {
            for (Fragment f : days.getSupportFragmentManager().getFragments()) {
                if (f instanceof ThreeDaysClientFragment && f.isResumed() && ((ThreeDaysClientFragment) f).leftSlots.size() == 2) {
                    grid.set((ThreeDaysClientFragment) f);
                }
            }
            return grid.get() != null;
        });
        RecyclerView left = grid.get().leftList;
        left.measure(0, 0);
        left.layout(0, 0, 480, 800);
        // Position 1 is the second slot, 41; the checks below expect 41 in the result and not 40.
        left.findViewHolderForAdapterPosition(1).itemView.performClick();
        Shadows.shadowOf(days).clickMenuItem(R.id.action_save);
        // The grid's result is handed back by hand, then the time picker itself saves.
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(days).getResultIntent());
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_save);
        assertTrue(activity.isFinishing());
        // The extra is a raw serialized Map, wrapped in DaySlotMap so it can be queried by day and
        // slot.
        DaySlotMap slots = new DaySlotMap((Map) Shadows.shadowOf(activity).getResultIntent().getSerializableExtra("ActionTimeActivity.EXTRA_SLOTS"));
        assertTrue(slots.containsSlot(today.getTime(), 41));
        assertFalse(slots.containsSlot(today.getTime(), 40));
    }
}
