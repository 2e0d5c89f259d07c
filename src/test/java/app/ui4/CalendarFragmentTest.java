package app.ui4;

import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.MainActivityTest;
import ru.dalvetix.screens.MasterSession;
import testing.AppTest;
import testing.TsvcMaster;
import testing.Views;

public class CalendarFragmentTest extends AppTest {
    /** A shown row of the view whose text starts with the given text, or null. */
    private static TextView row(View view, String text) {
        return (TextView) Views.find(view, v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().startsWith(text));
    }

    /** The calendar of the main screen's drawer on its day view of the day: taps the row that starts with the text, returns what it started. */
    public static android.content.Intent tapDayRow(java.util.Calendar day, String text) throws Exception {
        TsvcMaster.finishRegistration();
        GlobalData.getInstance().setSelectedDay(day);
        ru.dalvetix.screens.MainActivity main = MainActivityTest.launch();
        CalendarFragment calendar = (CalendarFragment) MainActivityTest.open(main, R.string.title_calendar);
        calendar.binding.dayButton.performClick();
        settle(() -> row(calendar.dayFragment.getView(), text) != null);
        Shadows.shadowOf(main).clearNextStartedActivities(); // the dashboard's hints, opened on the way
        row(calendar.dayFragment.getView(), text).performClick();
        // The main screen's drawer stops following the signed-in user before the next test signs in.
        main.getSupportFragmentManager().beginTransaction()
                .remove(main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer)).commitNow();
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    // Job: browse the master's calendar by day and by week: the booked session shows in both, the day with its free slots.
    @Test
    public void dayAndWeekShowTheBookedSessionAndFreeSlots() throws Exception {
        MasterSession s = MasterSession.logIn();
        TsvcMaster.finishRegistration();
        TsvcMaster.saveWeek(36, 72);
        s.book(SessionEditFragmentTest.day(0).getTime(), 10.5f);
        GlobalData.getInstance().setSelectedDay(SessionEditFragmentTest.day(0));

        CalendarFragment calendar = (CalendarFragment) MainActivityTest.open(MainActivityTest.launch(), R.string.title_calendar);

        calendar.binding.dayButton.performClick();
        settle(() -> row(calendar.dayFragment.getView(), "10:30  Olga") != null);
        assertTrue(row(calendar.dayFragment.getView(), "10:30  Olga") != null);
        settle(() -> row(calendar.dayFragment.getView(), "9:00").getCurrentTextColor() == Color.BLACK);
        assertTrue(row(calendar.dayFragment.getView(), "9:00").getCurrentTextColor() == Color.BLACK);

        calendar.binding.weekButton.performClick();
        settle(() -> row(calendar.weekFragment.getView(), "10:30 Olga") != null);
        assertTrue(row(calendar.weekFragment.getView(), "10:30 Olga") != null);
    }
}
