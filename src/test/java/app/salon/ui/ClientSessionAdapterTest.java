/*
 * Books two sessions for one client two days ahead, posts action 3 on the second one, then opens
 * that client's card. It checks the card's sessions adapter: both sessions are listed, and the
 * type switch narrows the list to one session and then back to both.
 */
package app.salon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.api.callbacks.CustomerApi;
import app.ui4.ContactViewFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.ContactActivity;
import ru.dalvetix.screens.MasterSession;
import testing.AppTest;
import testing.TsvcMaster;

public class ClientSessionAdapterTest extends AppTest {
    // Job: the client card's session history: all sessions, canceled ones too, and the active ones on the switch.
    @Test
    public void cardShowsSessionHistory() throws Exception {
        MasterSession s = MasterSession.logIn();
        s.book(MasterSession.inDays(2), 10f);
        Event canceled = s.book(MasterSession.inDays(2), 14f);
        // Action 3 goes only to the booking at slot 14, so afterwards the two sessions differ and
        // the switch can tell them apart.
        TsvcMaster.<Object>ok(cb -> CustomerApi.getInstance().postEventAction(canceled, cb, 3));

        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContactActivity.class).putExtra("contact_id", s.contact.id)).setup().get();
        ContactViewFragment card = (ContactViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.activity_contact_container);
        // The card fills its adapter after setup, so the adapter and its list may still be null
        // here; the test waits for both, with exactly two entries.
        assertTrue(settle(() -> card.sessionsAdapter != null && card.sessionsAdapter.visibleEvents != null
                && card.sessionsAdapter.visibleEvents.size() == 2));
        // One group is expected for the two bookings, which fall on the same day.
        assertEquals(1, card.sessionsAdapter.getGroupCount());
        ((ViewGroup) card.sessionTypeSwitch).getChildAt(1).performClick();
        // The second switch option leaves only one session: the booking at slot 10, which received
        // no action.
        assertEquals(1, card.sessionsAdapter.visibleEvents.size());
        assertEquals(10f, card.sessionsAdapter.visibleEvents.get(0).start_slot, 0f);
        ((ViewGroup) card.sessionTypeSwitch).getChildAt(0).performClick();
        // Going back to the first option shows every session again.
        assertEquals(2, card.sessionsAdapter.visibleEvents.size());
    }
}
