/*
 * Robolectric tests of SessionActivity in its new-session, card and do modes. Sessions are booked
 * on the server through MasterSession and read back through the API. The card tests open the
 * screen with view=true and an event_id, wait with settle for loaded views or for a label in the
 * state-button block, and then click those buttons by position. State changes are checked on the
 * server through serverEvent. The mode field tells which layout is showing: the tests expect 1 for
 * the card and 4 for the do form. openDoForm, button and eventsOf are static so that other screen
 * tests can reuse them.
 */
package ru.dalvetix.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Service;
import testing.AppTest;
import testing.TsvcMaster;
import testing.Views;

public class SessionActivityTest extends AppTest {
    /**
     * Only the hour is set to 0, so minutes, seconds and milliseconds stay as now in the default
     * time zone: at 15:42:10 today this gives 00:42:10 tomorrow.
     */
    static long tomorrow() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        return day.getTimeInMillis();
    }

    // Rule: a session without a service is not saved.
    @Test
    public void sessionWithoutServiceIsRefused() throws Exception {
        MasterSession s = MasterSession.logIn();
        // An empty service list with WIZARD set to true brings the save to a state where no
        // service is chosen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SessionActivity.class)
                .putExtra("date", tomorrow()).putExtra("start_time", 16f)
                .putExtra("contact_id", s.contact.id).putExtra("service", new ArrayList<Service>()).putExtra("WIZARD", true);
        SessionActivity activity = Robolectric.buildActivity(SessionActivity.class, intent).setup().get();
        settle();
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_save);
        settle();
        // The refusal shows as a toast, and the server lists no session for the client, so nothing
        // was posted.
        assertEquals(activity.getString(R.string.new_session_alert_no_service_text), ShadowToast.getTextOfLatestToast());
        assertEquals(0, eventsOf(s.contact).size());
    }

    // Job: open a session and see its client, services and time.
    @Test
    public void opensSessionForViewing() throws Exception {
        MasterSession s = MasterSession.logIn();
        Event booked = s.book(new java.util.Date(tomorrow()), 12f);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SessionActivity.class)
                .putExtra("view", true).putExtra("event_id", booked.id);
        SessionActivity activity = Robolectric.buildActivity(SessionActivity.class, intent).setup().get();
        // The name view may not exist until loading ends, so the wait checks both that it exists
        // and that its text is non-empty.
        settle(() -> activity.findViewById(R.id.view_session_client_name) != null
                && ((TextView) activity.findViewById(R.id.view_session_client_name)).length() > 0);
        assertEquals(1, activity.mode);
        // The client name and the service title come from what MasterSession.book creates.
        assertEquals("Olga", ((TextView) activity.findViewById(R.id.view_session_client_name)).getText().toString());
        assertNotNull(Views.find(activity.findViewById(R.id.view_session_services_container),
                v -> v instanceof TextView && ((TextView) v).getText().toString().contains("Haircut")));
        // no loyalty line nor promocode row for a session that has neither
        assertEquals(false, activity.findViewById(R.id.view_session_loyalty_affected).isShown());
        assertEquals(false, activity.findViewById(R.id.view_session_promocode_layout).isShown());
    }

    // Job: accept a session from its card, then cancel it (confirmed in the dialog).
    @Test
    public void acceptsThenCancelsSessionFromItsCard() throws Exception {
        MasterSession s = MasterSession.logIn();
        Event booked = s.book(new java.util.Date(tomorrow()), 14f);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SessionActivity.class)
                .putExtra("view", true).putExtra("event_id", booked.id);
        SessionActivity activity = Robolectric.buildActivity(SessionActivity.class, intent).setup().get();
        // The wait is on button 0's text, which must read accept for a fresh booking.
        settle(() -> button(activity, 0).equals(activity.getString(R.string.view_session_accept)));
        ViewGroup block = activity.findViewById(R.id.view_session_state_buttons_block);
        block.getChildAt(0).performClick();
        // The state is polled on the server and then asserted, so a wait that times out still
        // fails the test.
        settle(() -> serverEvent(booked.id).state == Event.EventState.accepted);
        assertEquals(Event.EventState.accepted, serverEvent(booked.id).state);
        // After accepting, the block needs a second child labelled cancel. That button opens a
        // confirm dialog, and its positive button must be clicked.
        settle(() -> block.getChildCount() > 1 && button(activity, 1).equals(activity.getString(R.string.view_session_cancel)));
        block.getChildAt(1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> serverEvent(booked.id).state == Event.EventState.canceled);
        assertEquals(Event.EventState.canceled, serverEvent(booked.id).state);
        // the card shows the session canceled
        String shown = activity.getString(R.string.session_state_canceled);
        assertEquals(true, settle(() -> shown.equals(((TextView) activity.findViewById(R.id.view_session_state)).getText().toString())));
    }

    /** Opens the card of a past accepted session and taps its "do" button. */
    static SessionActivity openDoForm(Event booked) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SessionActivity.class)
                .putExtra("view", true).putExtra("event_id", booked.id);
        SessionActivity activity = Robolectric.buildActivity(SessionActivity.class, intent).setup().get();
        // For a past accepted session, the first state button must read do.
        settle(() -> button(activity, 0).equals(activity.getString(R.string.view_session_do)));
        ((ViewGroup) activity.findViewById(R.id.view_session_state_buttons_block)).getChildAt(0).performClick();
        // The do form counts as shown once do_session_money exists.
        settle(() -> activity.findViewById(R.id.do_session_money) != null);
        assertEquals(4, activity.mode);
        return activity;
    }

    // Job: complete a past session with its payment from the card's "do" button.
    @Test
    public void completesPastSessionWithPayment() throws Exception {
        MasterSession s = MasterSession.logIn();
        // inDays(-1) books the session yesterday, so it is in the past.
        Event booked = s.bookAccepted(MasterSession.inDays(-1), 10f);
        SessionActivity activity = openDoForm(booked);
        ((EditText) activity.findViewById(R.id.do_session_money)).setText("1500");
        activity.findViewById(R.id.do_session_do).performClick();
        settle(() -> serverEvent(booked.id).state == Event.EventState.done);
        Event done = serverEvent(booked.id);
        assertEquals(Event.EventState.done, done.state);
        // The received money is compared with compareTo, so a different scale on the server's
        // value still matches 1500.
        assertEquals(0, new java.math.BigDecimal(1500).compareTo(done.getReceivedMoney()));
        // the card shows again, with the session done
        String shown = activity.getString(R.string.session_state_done);
        assertEquals(true, settle(() -> activity.mode == 1 && activity.findViewById(R.id.view_session_state) != null
                && shown.equals(((TextView) activity.findViewById(R.id.view_session_state)).getText().toString())));
    }

    // Job: open the "do" form of a past session, then Back returns to the session's card.
    @Test
    public void backFromDoFormShowsTheCardAgain() throws Exception {
        SessionActivity activity = openDoForm(MasterSession.logIn().bookAccepted(MasterSession.inDays(-1), 11f));
        // Back from the do form must keep the activity open and return it to mode 1, the card.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(1, activity.mode);
    }

    public static String button(SessionActivity activity, int index) {
        ViewGroup block = activity.findViewById(R.id.view_session_state_buttons_block);
        // Returns an empty string when the block is missing or has no child at index, so settle
        // conditions can call it before the screen loads. For example, index 1 with a single child
        // gives no label.
        return block == null || block.getChildCount() <= index ? "" : ((TextView) block.getChildAt(index)).getText().toString();
    }

    static Event serverEvent(int id) {
        // toBlocking().first() waits for the API observable's first emission, so the call returns
        // only once the server answers.
        return ApiProvider.getApi().getEventCustomer(id, CustomerApi.getInstance().getSessionKey()).toBlocking().first();
    }

    /** The sessions of the master's client, as the server lists them. */
    public static List<Event> eventsOf(Contact contact) throws InterruptedException {
        // The callback-style API call is passed to TsvcMaster.ok, which returns its result.
        return TsvcMaster.<ArrayList<Event>>ok(cb -> ApiProvider.getApi().getMasterEventsByCustomer(contact.id, CustomerApi.getInstance().getSessionKey(), cb));
    }
}
