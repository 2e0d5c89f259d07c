/*
 * Checks a full booking round trip between a client and a master. A master is set up with a
 * service, working slots and a nickname, then logs out. A new client books a slot and answers "no"
 * to the new-master question. The client's event is then waiting. The master signs back in, opens
 * the booking's card and confirms, and the client's event then reads as accepted.
 */
package ru.dalvetix.screens.newclients.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.api.callbacks.CustomerApiTest;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;
import testing.AppTest;
import testing.SignedInCustomer;
import testing.TsvcMaster;

public class ClientBookingCardTest extends AppTest {
    // Job: a client books a free slot in the app; the master opens the new booking's card and accepts it.
    @Test
    public void masterAcceptsBookingAClientMade() throws Exception {
        // Runs CustomerApiTest.initFacebook before any login in this test.
        CustomerApiTest.initFacebook();
        // One nanoTime remainder seeds the email, nickname and phone, so each run uses new
        // accounts.
        long unique = System.nanoTime() % 1_000_000_000L;
        String email = "booked" + unique + "@example.com";
        Master master = TsvcMaster.login(email);
        Service saved = TsvcMaster.service("Маникюр", "1500");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        // Opens the day two days ahead with the slots numbered 40 to 43, so the client has free
        // time to book.
        TsvcMaster.worksOn(day.getTime(), 40, 41, 42, 43);
        TsvcMaster.nickname("booked" + unique);
        // Logs the master out so that the client's registration starts a separate session.
        CustomerApi.getInstance().logout();

        // For example, unique 123456789 gives phone "79123456789".
        String phone = "79" + unique;
        SignedInCustomer.register(phone, "Ирина");
        // The client's session key is kept for querying the client's events after the master logs
        // back in.
        String clientKey = CustomerApi.getInstance().getSessionKey();
        EditSessionCustomerActivity booking = SignedInCustomer.openBooking(master.id, "booked" + unique, saved);
        booking.findViewById(R.id.confirm_button).performClick();
        // A master the client has no contact of: "is this master new to you?", answered "no".
        assertTrue(settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(settle(booking::isFinishing));
        // Reads the first event of the client's first page. Being the only booking this client
        // made, it must still be waiting.
        Event visit = ApiProvider.getApi().getEventsCustomerWithPagination(params(clientKey)).toBlocking().first().events.get(0);
        assertEquals(Event.EventState.waiting, visit.state);

        CustomerApi.getInstance().logout();
        // Signs back in as the master, using the same email and the password the master account is
        // signed in with here.
        CustomerApiTest.signIn(email, "secret1");
        Intent card = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
                NewClientsSessionActivity.class)).putExtra("event_id", visit.id);
        NewClientsSessionActivity activity = Robolectric.buildActivity(NewClientsSessionActivity.class, card).setup().get();
        // The card loads the event first. The name is read only after the progress bar has left
        // the visible state.
        assertTrue(settle(() -> activity.progressBar.getVisibility() != View.VISIBLE));
        assertEquals("Ирина", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        activity.findViewById(R.id.button_confirm).performClick();
        // Waits until the card's own event reports itself approved.
        assertTrue(settle(() -> activity.sessionController.event != null && activity.sessionController.event.isApproved()));
        // The server, read with the client's key, must also show the event as accepted.
        assertEquals(Event.EventState.accepted,
                ApiProvider.getApi().getEventCustomer(visit.id, clientKey).toBlocking().first().state);
    }

    /**
     * Builds the query map with the session key as its only entry.
     */
    private static java.util.Map<String, String> params(String key) {
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("session_key", key);
        return params;
    }
}
