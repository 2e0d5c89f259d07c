package ru.dalvetix.screens.sessionview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import app.api.callbacks.CustomerApi;
import app.menu.MainMenuTest;
import app.menu.SessionsFragment;
import app.sessions.FutureSessionsFragmentTest;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.main.CustomerMainActivity;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;
import testing.AppTest;
import testing.SignedInCustomer;
import testing.Views;

public class SessionViewActivityTest extends AppTest {
    /** "Мои записи"' upcoming list once it holds the one booking, laid out. */
    private static RecyclerView upcoming(SessionsFragment sessions) throws InterruptedException {
        assertTrue(settle(() -> sessions.nextFragment.adapter != null && sessions.nextFragment.adapter.items.size() == 1));
        RecyclerView list = sessions.nextFragment.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    // Job: a client opens a booked session from the sessions list and writes a comment to it; the server keeps it.
    @Test
    public void opensSessionAndWritesComment() throws Exception {
        MainMenuTest.clientBooksMaster("view");
        CustomerMainActivity main = MainMenuTest.openMain(R.id.main_menu_sessions);
        SessionsFragment sessions = (SessionsFragment) MainMenuTest.shown(main);
        RecyclerView list = upcoming(sessions);
        list.getChildAt(0).performClick();
        Intent viewIntent = Shadows.shadowOf(main).getNextStartedActivity();
        SessionViewActivity view = Robolectric.buildActivity(SessionViewActivity.class, viewIntent).setup().get();
        assertTrue(settle(() -> view.event != null));
        // a booking not yet visited shows no review block (stars, text, its button)
        assertEquals(View.GONE, view.findViewById(R.id.review_layout).getVisibility());
        assertEquals(view.findViewById(R.id.review_layout), view.findViewById(R.id.edit_review).getParent());

        TextView comment = view.findViewById(R.id.session_comment);
        comment.performClick();
        Intent editIntent = Shadows.shadowOf(view).getNextStartedActivity();
        CommentEditActivity edit = Robolectric.buildActivity(CommentEditActivity.class, editIntent).setup().get();
        edit.commentText.setText("Буду с ребёнком");
        edit.findViewById(R.id.save).performClick();
        assertTrue(settle(edit::isFinishing));
        Shadows.shadowOf(view).receiveResult(editIntent, Shadows.shadowOf(edit).getResultCode(), Shadows.shadowOf(edit).getResultIntent());
        assertEquals("Буду с ребёнком", comment.getText().toString());

        Event held = call(cb -> CustomerApi.getInstance().getEvent(view.event.id, cb));
        assertEquals("Буду с ребёнком", held.comment);
    }

    // Job: the client changes a booking from "Мои записи": its "Изменить" opens the booking form with the booked
    // service, and its date row opens the master's free times.
    @Test
    public void changeOpensTheFormWithTheBookedService() throws Exception {
        EditSessionCustomerActivity booking = SignedInCustomer.newClientOpensBooking(
                "change" + System.nanoTime() % 1_000_000_000L, "Стрижка", "1500");
        booking.findViewById(R.id.confirm_button).performClick();
        AlertDialog question = FutureSessionsFragmentTest.latestAlert(null);
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FutureSessionsFragmentTest.latestAlert(question).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(settle(booking::isFinishing));

        CustomerMainActivity main = MainMenuTest.openMain(R.id.main_menu_sessions);
        SessionsFragment sessions = (SessionsFragment) MainMenuTest.shown(main);
        RecyclerView list = upcoming(sessions);
        // The screen shows the stored session, then the server's; the local server answers before the screen is
        // drawn, so the stored one (without its master) lands last. Opened again, the stored one is the server's.
        View row = list.getChildAt(sessions.nextFragment.adapter.hasHeader() ? 1 : 0);
        row.performClick();
        Robolectric.buildActivity(SessionViewActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup();
        settle(); // taps are at least half a second apart
        row.performClick();
        SessionViewActivity view = Robolectric.buildActivity(SessionViewActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        view.findViewById(R.id.session_header_edit).performClick();
        Intent edit = Shadows.shadowOf(view).getNextStartedActivity();
        // the session screen asks for its permissions first
        while (edit != null && edit.getComponent() == null) {
            edit = Shadows.shadowOf(view).getNextStartedActivity();
        }
        EditSessionCustomerActivity form = Robolectric.buildActivity(EditSessionCustomerActivity.class, edit).setup().get();
        settle();
        assertTrue(Views.withText(form.findViewById(R.id.service_container), "Стрижка") != null);
        form.findViewById(R.id.session_date_layout).performClick();
        assertEquals(ru.dalvetix.screens.dateselection.ThreeDaysCustomerActivity.class.getName(),
                Shadows.shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        CustomerApi.getInstance().logout();
    }
}
