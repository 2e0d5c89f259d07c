/*
 * Drives the session wizard from a calendar slot to the session form, with every hop between
 * activities done by hand from recorded intents. A logged-in master's contact is stored, and the
 * wizard is launched for tomorrow at hour 11 from the main screen. The test then taps the only
 * client and the first service. Finally it checks that the intent for SessionActivity carries that
 * contact, that hour and that service, and that the wizard closes.
 */
package ru.dalvetix.screens.sessionwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import app.ui4.ClientListFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.MainActivityTest;
import ru.dalvetix.screens.MasterSession;
import ru.dalvetix.screens.SessionActivity;
import testing.AppTest;
import testing.TsvcMaster;

public class SessionWizardActivityTest extends AppTest {
    // Job: a free time of the calendar starts the wizard: the client, then a service, open the session form with both.
    @Test
    public void picksClientThenServiceForTheSessionForm() throws Exception {
        MasterSession s = MasterSession.logIn();
        s.contact.persist();
        TsvcMaster.finishRegistration();
        MainActivity main = MainActivityTest.launch();
        Calendar day = Calendar.getInstance();
        // Only the day travels as milliseconds. The hour goes separately as 11f and must come back
        // unchanged as the form's "start_time" extra.
        day.add(Calendar.DAY_OF_MONTH, 1);
        // as the day view's free slot does (OpenSessionRunnable)
        SessionWizardActivity.launch(day.getTimeInMillis(), 11f, true, main);
        // launch only records a started intent on the main activity, so the wizard is built from
        // that intent to receive the same extras.
        SessionWizardActivity wizard = Robolectric.buildActivity(SessionWizardActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        ClientListFragment clients = (ClientListFragment) wizard.currentStep;
        // A count of exactly 1 means the list holds just the contact persisted above.
        assertTrue(settle(() -> clients.adapter != null && clients.adapter.getCount() == 1));
        // The position is shifted by the header count so the click lands on the first client row
        // rather than on a header view.
        clients.listView.performItemClick(null, clients.listView.getHeaderViewsCount(), 0);
        settle();
        ServicesChooserFragment chooser = (ServicesChooserFragment) wizard.currentStep;
        assertTrue(settle(() -> chooser.adapter != null && chooser.adapter.getCount() > 0));
        ListView services = chooser.listView;
        // Tapping the first service both picks it and starts the form; its id is matched against
        // s.service.id below.
        services.performItemClick(null, 0, 0);
        Intent form = Shadows.shadowOf(wizard).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(s.contact.id, form.getIntExtra("contact_id", 0));
        assertEquals(11f, form.getFloatExtra("start_time", 0), 0f);
        assertEquals(s.service.id, ((ArrayList<Service>) form.getSerializableExtra("service")).get(0).id);
        assertTrue(wizard.isFinishing());
    }
}
