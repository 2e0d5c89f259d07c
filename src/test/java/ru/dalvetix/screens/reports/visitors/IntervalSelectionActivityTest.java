/*
 * Robolectric tests of the visitor report's custom interval. A signed-in master with one session
 * opens the report, which first counts one visited client. The custom segment button starts the
 * interval screen. `pick` builds that screen from the started intent, sets both days through
 * `choose`, saves, and returns the screen's result intent, which is then delivered back to the
 * report. `visited` reads the count text from the pager page currently shown. The second test
 * checks that saving with only a start day keeps the interval screen open.
 */
package ru.dalvetix.screens.reports.visitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import dalveno.DalveNoPageFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;
import testing.AppTest;
import testing.TsvcMaster;

public class IntervalSelectionActivityTest extends AppTest {
    // Job: the clients report over an interval chosen on the interval screen counts the clients of those days.
    @Test
    public void reportCountsTheClientsOfTheChosenInterval() throws Exception {
        Master master = TsvcMaster.login("report-interval@example.com");
        TsvcMaster.session(master, "900");
        DalveNoActivity report = Robolectric.buildActivity(DalveNoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DalveNoActivity.class)).setup().get();
        // `visited` returns null until the page and its text view exist, so the wait keeps going
        // until the real count shows.
        settle(() -> report.getString(R.string.report_visitors_visited, "1").equals(visited(report)));

        report.findViewById(R.id.btn_segment_custom).performClick();
        // The intent is taken from the shadow's record of started activities; the report's own
        // result handling is reached through `receiveResult` with this same intent.
        Intent started = Shadows.shadowOf(report).getNextStartedActivity();
        assertEquals(IntervalSelectionActivity.class.getName(), started.getComponent().getClassName());
        // The interval runs from 40 days ago to 10 days ago. The expected count below is zero, so
        // the session created above lies outside these days.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_YEAR, -40);
        Calendar to = Calendar.getInstance();
        to.add(Calendar.DAY_OF_YEAR, -10);
        Intent interval = pick(started, from, to);
        Shadows.shadowOf(report).receiveResult(started, Activity.RESULT_OK, interval);
        String none = report.getString(R.string.report_visitors_visited, "0");
        settle(() -> none.equals(visited(report)));
        assertEquals(none, visited(report));
        // After an interval is applied, the custom segment stays marked as the selected one.
        assertTrue(report.findViewById(R.id.btn_segment_custom).isSelected());

        // A second round keeps the same start but ends today, and the count goes back to one.
        report.findViewById(R.id.btn_segment_custom).performClick();
        started = Shadows.shadowOf(report).getNextStartedActivity();
        Shadows.shadowOf(report).receiveResult(started, Activity.RESULT_OK, pick(started, from, Calendar.getInstance()));
        String one = report.getString(R.string.report_visitors_visited, "1");
        settle(() -> one.equals(visited(report)));
        assertEquals(one, visited(report));
    }

    // Rule: the interval is not saved until both days are picked.
    @Test
    public void keepsTheScreenOpenWithoutAnEndDay() throws Exception {
        TsvcMaster.login("report-interval-open@example.com");
        // The screen is opened directly, with only a title extra and no caller.
        IntervalSelectionActivity screen = Robolectric.buildActivity(IntervalSelectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IntervalSelectionActivity.class)
                        .putExtra(IntervalSelectionActivity.EXTRA_TITLE, "Interval")).setup().get();
        choose(screen, R.id.ll_start_time, Calendar.getInstance());
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_save);
        assertFalse(screen.isFinishing());
    }

    /**
     * The asserted `isFinishing` is what proves that saving with both days set is accepted.
     */
    private static Intent pick(Intent started, Calendar from, Calendar to) throws InterruptedException {
        IntervalSelectionActivity screen = Robolectric.buildActivity(IntervalSelectionActivity.class, started).setup().get();
        choose(screen, R.id.ll_start_time, from);
        choose(screen, R.id.ll_end_time, to);
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_save);
        assertTrue(screen.isFinishing());
        return Shadows.shadowOf(screen).getResultIntent();
    }

    /**
     * Each row click shows a dialog fragment tagged "picker", and the code waits for it before
     * reading its `DatePickerDialog`.
     */
    private static void choose(IntervalSelectionActivity screen, int row, Calendar day) throws InterruptedException {
        screen.findViewById(row).performClick();
        settle(() -> screen.getSupportFragmentManager().findFragmentByTag("picker") != null);
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("picker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        // Calendar months are zero-based, as `DatePickerDialog.updateDate` expects, so the fields
        // pass through unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Removes the fragment so that a later lookup by the same tag cannot return this picker
        // instead of the next one.
        picker.dismissAllowingStateLoss();
        settle();
    }

    private static String visited(DalveNoActivity activity) {
        // `getCachedFragment` can return null when the current page has not been created yet,
        // which is why the null check follows.
        DalveNoPageFragment page = activity.pagerAdapter.getCachedFragment(activity.pager.getCurrentItem());
        return page == null || page.visitedText == null ? null : page.visitedText.getText().toString();
    }
}
