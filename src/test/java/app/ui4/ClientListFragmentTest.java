/*
 * Picks a client for a session through the client list and checks that the choice reaches the
 * session form. A session screen opened in wizard mode for the master's own client starts the
 * contact screen for a result. The test builds that screen from the recorded intent, taps the
 * other client's row and passes the result back to the form.
 */
package app.ui4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.ContactActivity;
import ru.dalvetix.screens.MasterSession;
import ru.dalvetix.screens.SessionActivity;
import testing.AppTest;
import testing.TsvcMaster;

public class ClientListFragmentTest extends AppTest {
    // Job: pick a client for a session: the session form opens the client list, the tapped client comes back into the form.
    @Test
    public void picksClientForSession() throws Exception {
        MasterSession s = MasterSession.logIn();
        // Adds a second client, so the list holds two rows: the master session's own client and
        // this one.
        TsvcMaster.client("Ivan Sidorov", "79162220961").persist();

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        ArrayList<Service> services = new ArrayList<>();
        services.add(s.service);
        // The wizard intent presets the date (tomorrow), a start of 10, the client and the
        // service, so the form opens already filled in.
        SessionActivity session = Robolectric.buildActivity(SessionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SessionActivity.class)
                        .putExtra("date", day.getTimeInMillis()).putExtra("start_time", 10f)
                        .putExtra("contact_id", s.contact.id).putExtra("service", services).putExtra("WIZARD", true))
                .setup().get();
        settle();
        SessionEditFragment form = (SessionEditFragment) session.getSupportFragmentManager().findFragmentById(R.id.activity_session_container);
        // The form starts on the preset client.
        assertEquals("Olga", form.chooseClientButton.getText().toString());
        session.findViewById(R.id.new_session_choose_client).performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(session).getNextStartedActivityForResult();

        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class, pick.intent).setup().get();
        ClientListFragment list = (ClientListFragment) contacts.getSupportFragmentManager().findFragmentById(R.id.activity_contact_container);
        assertTrue(settle(() -> list.adapter != null && list.adapter.getCount() == 2));
        ListView rows = list.listView;
        // The test doesn't fix the row order, so it looks up which position holds the wanted
        // client.
        int position = list.adapter.getItem(0).name.equals("Ivan Sidorov") ? 0 : 1;
        // ListView click positions count header views, so the header count is added to the adapter
        // position.
        rows.performItemClick(null, position + rows.getHeaderViewsCount(), 0);
        // Picking a row finishes the list with RESULT_OK.
        assertTrue(contacts.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(contacts).getResultCode());

        // Delivers the list's result intent to the form under the original request.
        Shadows.shadowOf(session).receiveResult(pick.intent, Activity.RESULT_OK, Shadows.shadowOf(contacts).getResultIntent());
        settle();
        // The form's client button now shows the picked client.
        assertEquals("Ivan Sidorov", form.chooseClientButton.getText().toString());
    }
}
