/*
 * Robolectric tests of the client's booking screen, reached from the upcoming list of the sessions
 * menu. One test writes a comment through the comment editor, and another cancels with a reason. A
 * third changes the time through the booking form and the free-times screen, chaining each child
 * screen's result back to its parent by hand. Each test checks the screen, the server's copy
 * fetched with `getEvent`, and, where the list must change, the refreshed row. `upcoming` waits
 * for the single booking and lays the list out so rows can be clicked.
 */
package ru.dalvetix.screens.sessionview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Date;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import app.api.callbacks.CustomerApi;
import app.menu.MainMenuTest;
import app.menu.SessionsFragment;
import app.sessions.FutureSessionsFragmentTest;
import app.sessionview.ProfilePresenter;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.dateselection.DateSelectionFragment;
import ru.dalvetix.screens.dateselection.ThreeDaysCustomerActivity;
import ru.dalvetix.screens.main.CustomerMainActivity;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;
import testing.AppTest;
import testing.SignedInCustomer;
import testing.Views;
import utils.AppUtils;

public class SessionViewActivityTest extends AppTest {
    /** "Мои записи"' upcoming list once it holds the one booking, laid out. */
    private static RecyclerView upcoming(SessionsFragment sessions) throws InterruptedException {
        // The assertion fails if the list never holds exactly one booking. The measure and layout
        // after it are what create the row views.
        assertTrue(settle(() -> sessions.nextFragment.adapter != null && sessions.nextFragment.adapter.items.size() == 1));
        RecyclerView list = sessions.nextFragment.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    // Job: a client opens a booked session from the sessions list and writes a comment to it; the server keeps it.
    @Test
    public void opensSessionAndWritesComment() throws Exception {
        // The argument gives this test's master and client their own names, so the list holds only
        // this booking.
        MainMenuTest.clientBooksMaster("view");
        CustomerMainActivity main = MainMenuTest.openMain(R.id.main_menu_sessions);
        SessionsFragment sessions = (SessionsFragment) MainMenuTest.shown(main);
        RecyclerView list = upcoming(sessions);
        list.getChildAt(0).performClick();
        Intent viewIntent = Shadows.shadowOf(main).getNextStartedActivity();
        SessionViewActivity view = Robolectric.buildActivity(SessionViewActivity.class, viewIntent).setup().get();
        // The booking loads asynchronously, so nothing on the screen is read before `event` is
        // set.
        assertTrue(settle(() -> view.event != null));
        // a booking not yet visited shows no review block (stars, text, its button)
        assertEquals(View.GONE, view.findViewById(R.id.review_layout).getVisibility());
        // The review button sits inside the review layout, so hiding the layout hides the button
        // too.
        assertEquals(view.findViewById(R.id.review_layout), view.findViewById(R.id.edit_review).getParent());

        TextView comment = view.findViewById(R.id.session_comment);
        comment.performClick();
        Intent editIntent = Shadows.shadowOf(view).getNextStartedActivity();
        CommentEditActivity edit = Robolectric.buildActivity(CommentEditActivity.class, editIntent).setup().get();
        edit.commentText.setText("Буду с ребёнком");
        edit.findViewById(R.id.save).performClick();
        assertTrue(settle(edit::isFinishing));
        // The editor's result is fed back by hand. The comment row must then show the new text
        // without reloading the booking.
        Shadows.shadowOf(view).receiveResult(editIntent, Shadows.shadowOf(edit).getResultCode(), Shadows.shadowOf(edit).getResultIntent());
        assertEquals("Буду с ребёнком", comment.getText().toString());

        Event held = call(cb -> CustomerApi.getInstance().getEvent(view.event.id, cb));
        assertEquals("Буду с ребёнком", held.comment);
    }

    // Job: the client cancels a booking from "Мои записи" with a reason; the booking screen shows it canceled, the
    // server holds it canceled, and back in "Мои записи" its row says so.
    @Test
    public void cancelsTheBookingWithAReason() throws Exception {
        MainMenuTest.clientBooksMaster("cancel");
        CustomerMainActivity main = MainMenuTest.openMain(R.id.main_menu_sessions);
        SessionsFragment sessions = (SessionsFragment) MainMenuTest.shown(main);
        // Child 1 when a header takes child 0.
        upcoming(sessions).getChildAt(sessions.nextFragment.adapter.hasHeader() ? 1 : 0).performClick();
        Intent viewIntent = Shadows.shadowOf(main).getNextStartedActivity();
        SessionViewActivity view = Robolectric.buildActivity(SessionViewActivity.class, viewIntent).setup().get();
        assertTrue(settle(() -> view.event != null));
        view.findViewById(R.id.session_header_cancel).performClick();
        AlertDialog reasons = FutureSessionsFragmentTest.latestAlert(null);
        // The third reason in the list is chosen before confirming.
        reasons.getListView().performItemClick(null, 2, 2);
        reasons.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String canceled = view.getString(R.string.session_state_canceled);
        TextView state = view.findViewById(R.id.session_header_state);
        // The header's state text changes only after the server accepts the cancel, so the code
        // waits for it.
        assertTrue(settle(() -> canceled.equals(state.getText().toString())));
        Event held = call(cb -> CustomerApi.getInstance().getEvent(view.event.id, cb));
        assertEquals(Event.EventState.canceled, held.state);

        // The screen is finished and its result passed to the main screen, which makes the
        // upcoming list reload.
        view.finish();
        Shadows.shadowOf(main).receiveResult(viewIntent, Shadows.shadowOf(view).getResultCode(), Shadows.shadowOf(view).getResultIntent());
        // The booking stays in the upcoming list but with the canceled state.
        assertTrue(settle(() -> sessions.nextFragment.adapter.items.size() == 1
                && sessions.nextFragment.adapter.items.get(0).state == Event.EventState.canceled));
        View row = upcoming(sessions).getChildAt(sessions.nextFragment.adapter.hasHeader() ? 1 : 0);
        assertEquals(canceled, ((TextView) row.findViewById(R.id.status)).getText().toString());
        CustomerApi.getInstance().logout();
    }

    // Job: the client changes a booking from "Мои записи": opened once, it shows its master and its state as the
    // server holds them; its "Изменить" opens the booking form with the booked service, whose date row opens the
    // master's free times. The client picks one the day after and saves; the server holds the booking at the new
    // date and hour, and back in "Мои записи" the list shows them.
    @Test
    public void changesTheBookingToAnotherFreeTime() throws Exception {
        EditSessionCustomerActivity booking = SignedInCustomer.newClientOpensBooking(
                "change" + System.nanoTime() % 1_000_000_000L, "Стрижка", "1500", 1, 40);
        // Confirming asks two questions, each answered with its positive button. The second is
        // looked up with the first dialog passed in.
        booking.findViewById(R.id.confirm_button).performClick();
        AlertDialog question = FutureSessionsFragmentTest.latestAlert(null);
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FutureSessionsFragmentTest.latestAlert(question).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(settle(booking::isFinishing));

        CustomerMainActivity main = MainMenuTest.openMain(R.id.main_menu_sessions);
        SessionsFragment sessions = (SessionsFragment) MainMenuTest.shown(main);
        View row = upcoming(sessions).getChildAt(sessions.nextFragment.adapter.hasHeader() ? 1 : 0);
        String masterAndPrice = ((TextView) row.findViewById(R.id.name_price)).getText().toString();
        row.performClick();
        Intent viewIntent = Shadows.shadowOf(main).getNextStartedActivity();
        SessionViewActivity view = Robolectric.buildActivity(SessionViewActivity.class, viewIntent).setup().get();
        settle();
        Event booked = call(cb -> CustomerApi.getInstance().getEvent(view.getSessionId(), cb));
        // The row's text starts with the master's name and a comma; the screen must show the same
        // text.
        assertTrue(masterAndPrice.startsWith(booked.contact.getName() + ", "));
        assertEquals(masterAndPrice, ((TextView) view.findViewById(R.id.name_price)).getText().toString());
        assertEquals(view.getString(ProfilePresenter.stateText(booked.state)),
                ((TextView) view.findViewById(R.id.session_header_state)).getText().toString());

        view.findViewById(R.id.session_header_edit).performClick();
        Intent edit = Shadows.shadowOf(view).getNextStartedActivity();
        // the session screen asks for its permissions first
        while (edit != null && edit.getComponent() == null) {
            edit = Shadows.shadowOf(view).getNextStartedActivity();
        }
        EditSessionCustomerActivity form = Robolectric.buildActivity(EditSessionCustomerActivity.class, edit).setup().get();
        Shadows.shadowOf(form).setCallingActivity(view.getComponentName()); // opened for its result
        settle();
        assertTrue(Views.withText(form.findViewById(R.id.service_container), "Стрижка") != null);
        form.findViewById(R.id.session_date_layout).performClick();
        Intent times = Shadows.shadowOf(form).getNextStartedActivity();
        ThreeDaysCustomerActivity days = Robolectric.buildActivity(ThreeDaysCustomerActivity.class, times).setup().get();
        // `instantiateItem` returns the fragment for the page currently shown, whose three lists
        // are the three days.
        DateSelectionFragment page = (DateSelectionFragment) days.pagerAdapter.instantiateItem(days.pager, days.pager.getCurrentItem());
        // today, the booked day (its own times free for the change) and the day after
        assertTrue(settle(() -> page.centerSlots.size() == 4 && page.rightSlots.size() == 4));
        // The middle list is the booked day.
        assertEquals(AppUtils.formatDate(booked.date), AppUtils.formatDate(page.centerAdapter.date));
        page.rightList.measure(0, 0);
        page.rightList.layout(0, 0, 1000, 3000);
        page.rightList.getChildAt(2).performClick(); // the day after's third free time: 10:30
        // Picking a time finishes the times screen at once, with no separate save.
        assertTrue(days.isFinishing());
        Shadows.shadowOf(form).receiveResult(times, Shadows.shadowOf(days).getResultCode(), Shadows.shadowOf(days).getResultIntent());
        form.findViewById(R.id.confirm_button).performClick();
        assertTrue(settle(form::isFinishing));
        // The form's result, which holds the session id, goes back to the booking screen.
        Shadows.shadowOf(view).receiveResult(edit, Shadows.shadowOf(form).getResultCode(), Shadows.shadowOf(form).getResultIntent());

        // The expected date is the right-hand day, and the hour is 10.5, the 10:30 picked above.
        Date dayAfter = page.rightAdapter.date;
        Event changed = call(cb -> CustomerApi.getInstance().getEvent(
                Shadows.shadowOf(form).getResultIntent().getIntExtra(SessionViewActivity.EXTRA_SESSION_ID, 0), cb));
        assertEquals(AppUtils.formatDate(dayAfter), AppUtils.formatDate(changed.date));
        assertEquals(10.5f, changed.start_slot, 0.001f);

        view.finish(); // back, as Android ends it (Robolectric's back press skips the screen's own finish)
        Shadows.shadowOf(main).receiveResult(viewIntent, Shadows.shadowOf(view).getResultCode(), Shadows.shadowOf(view).getResultIntent());
        // The list's one booking has the id of the booking the form returned.
        assertTrue(settle(() -> sessions.nextFragment.adapter.items.size() == 1
                && sessions.nextFragment.adapter.items.get(0).id == changed.id));
        row = upcoming(sessions).getChildAt(sessions.nextFragment.adapter.hasHeader() ? 1 : 0);
        // The row's time text must begin with the new date, a comma and 10:30.
        assertTrue(((TextView) row.findViewById(com.facebook.R.id.time)).getText().toString()
                .startsWith(AppUtils.formatDate(dayAfter) + ", " + AppUtils.formatSlot(10.5f)));
        CustomerApi.getInstance().logout();
    }
}
