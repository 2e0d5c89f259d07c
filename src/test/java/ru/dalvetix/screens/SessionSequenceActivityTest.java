/*
 * One long Robolectric test follows a session from its row in the calendar's day view to its card,
 * then to SessionSequenceActivity, and finally checks which sessions the server holds. The card's
 * third state button starts the retry, and the negative button of the dialog it opens leads to the
 * series screen. The date picker's result is faked: the chosen day is written to GlobalData and
 * only the time goes in the result intent, so both are set before receiveResult. Each list dialog
 * is reached as the latest dialog after a settle, and one of its items is clicked.
 */
package ru.dalvetix.screens;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui4.CalendarFragmentTest;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import utils.AppUtils;
import testing.AppTest;

public class SessionSequenceActivityTest extends AppTest {
    // Job: from a session's card, "retry" as a series: weekly from a picked day for two weeks makes three sessions.
    @Test
    public void repeatsSessionAsWeeklySeries() throws Exception {
        MasterSession s = MasterSession.logIn();
        Event booked = s.bookAccepted(MasterSession.inDays(2), 10f);
        // The session's row in the calendar's day view opens its card.
        Intent cardIntent = CalendarFragmentTest.tapDayRow(AppUtils.startOfDay(booked.getStartCalendar()), "10:00  " + s.contact.name);
        assertEquals(SessionActivity.class.getName(), cardIntent.getComponent().getClassName());
        SessionActivity card = Robolectric.buildActivity(SessionActivity.class, cardIntent).setup().get();
        String retry = card.getString(R.string.view_session_retry);
        settle(() -> retry.equals(SessionActivityTest.button(card, 2)));
        ((ViewGroup) card.findViewById(R.id.view_session_state_buttons_block)).getChildAt(2).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        Intent opened = Shadows.shadowOf(card).getNextStartedActivity();
        assertEquals(SessionSequenceActivity.class.getName(), opened.getComponent().getClassName());
        SessionSequenceActivity series = Robolectric.buildActivity(SessionSequenceActivity.class, opened).setup().get();

        // Nothing is made before the dates are picked.
        series.findViewById(R.id.new_session_create_sessions).performClick();
        assertEquals(series.getString(R.string.registration_toast_text_empty), ShadowToast.getTextOfLatestToast());

        series.findViewById(R.id.new_session_date_picker).performClick();
        ShadowActivity shadow = Shadows.shadowOf(series);
        Intent picker = shadow.getNextStartedActivity();
        assertEquals(ThreeDaysActivity.class.getName(), picker.getComponent().getClassName());
        java.util.Calendar first = AppUtils.startOfDay(java.util.Calendar.getInstance());
        first.add(java.util.Calendar.DAY_OF_MONTH, 7);
        // The chosen day is seven days after today's start. It is set in GlobalData, while the
        // time 11f travels in the result intent.
        GlobalData.getInstance().setSelectedDate(first);
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("time", 11f));
        series.findViewById(R.id.new_session_repeat_period).performClick();
        settle();
        // settle runs after each opening click, so the dialog clicked here is the one just opened;
        // item 2 is picked in both the period and the end dialogs.
        Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
        series.findViewById(R.id.new_session_end_time_block).performClick();
        settle();
        Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
        series.findViewById(R.id.new_session_create_sessions).performClick();
        settle(series::isFinishing);

        List<Event> made = new ArrayList<>(SessionActivityTest.eventsOf(s.contact));
        // The original booking is dropped before counting. The three left must fall 0, 7 and 14
        // days after the chosen day.
        made.removeIf(e -> e.id == booked.id);
        assertEquals(3, made.size());
        made.sort((a, b) -> a.date.compareTo(b.date));
        for (int i = 0; i < 3; i++) {
            java.util.Calendar day = (java.util.Calendar) first.clone();
            day.add(java.util.Calendar.DAY_OF_MONTH, 7 * i);
            // Each server date is cut to the start of its day before comparing, and each
            // start_slot must be 11.
            assertEquals(day.getTime(), AppUtils.startOfDay(made.get(i).date));
            assertEquals(11f, made.get(i).start_slot, 0f);
        }
    }
}
