package app.ui4;

import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.MasterSession;
import testing.AppTest;
import testing.TsvcMaster;
import testing.Views;

public class CalendarFragmentTest extends AppTest {
    /** A shown row of the view whose text starts with the given text, or null. */
    private static TextView row(View view, String text) {
        return (TextView) Views.find(view, v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().startsWith(text));
    }

    // Job: browse the master's calendar by day and by week: the booked session shows in both, the day with its free slots.
    @Test
    public void dayAndWeekShowTheBookedSessionAndFreeSlots() throws Exception {
        MasterSession s = MasterSession.logIn();
        TsvcMaster.saveWeek(36, 72);
        s.book(SessionEditFragmentTest.day(0).getTime(), 10.5f);
        GlobalData.getInstance().setSelectedDay(SessionEditFragmentTest.day(0));

        // MainActivity, its host in the app, closes itself in this client build: a plain activity with an action bar hosts it.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(android.R.style.Theme_DeviceDefault_Light);
        FragmentActivity host = controller.setup().get();
        CalendarFragment calendar = new CalendarFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, calendar).commitNow();
        settle();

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
