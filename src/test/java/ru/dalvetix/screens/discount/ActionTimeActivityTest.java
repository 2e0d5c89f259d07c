package ru.dalvetix.screens.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import ru.dalvetix.client.R;
import testing.AppTest;

public class ActionTimeActivityTest extends AppTest {
    private static Calendar inDays(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, days);
        return day;
    }

    // Job: a discount's time: the interval picked (end before start moves the start) goes back to the editor.
    @Test
    public void pickedIntervalIsReturned() throws Exception {
        ActionTimeActivity activity = Robolectric.buildActivity(ActionTimeActivity.class).setup().get();
        activity.startContainer.performClick();
        activity.onDateSelected(inDays(5));
        activity.endContainer.performClick();
        activity.onDateSelected(inDays(3));
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_save);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        Date start = (Date) Shadows.shadowOf(activity).getResultIntent().getSerializableExtra("ActionTimeActivity.EXTRA_START_TIME");
        Date end = (Date) Shadows.shadowOf(activity).getResultIntent().getSerializableExtra("ActionTimeActivity.EXTRA_END_TIME");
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
}
