package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.CustomerApiTest;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Customer;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.contacts.ContactSelectionActivity;
import ru.dalvetix.screens.contacts.MasterAddActivity;
import ru.dalvetix.screens.main.CustomerMainActivity;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;
import testing.AppTest;
import testing.SignedInCustomer;
import testing.TsvcMaster;
import testing.Views;
import utils.AppUtils;

public class SessionsFragmentTest extends AppTest {
    static Date day(int offset) {
        Calendar day = AppUtils.startOfDay(Calendar.getInstance());
        day.add(Calendar.DAY_OF_MONTH, offset);
        return day.getTime();
    }

    // Job: see past and future sessions: a past visit shows only under "past", the coming one only under "future".
    @Test
    public void pastAndFutureSessionsGoToTheirLists() throws Exception {
        CustomerApiTest.initFacebook();
        long n = System.nanoTime();
        Customer master = CustomerApiTest.register("lists-master" + n + "@example.com", "secret1");
        CustomerApi.getInstance().logout();
        CustomerApiTest.register("lists-client" + n + "@example.com", "secret1");
        Event past = SignedInCustomer.book(master.id, day(-3), 12f, 1f);
        Event future = SignedInCustomer.book(master.id, day(4), 12f, 1f);

        CustomerMainActivity main = MainMenuTest.openMain(R.id.main_menu_sessions);
        SessionsFragment sessions = (SessionsFragment) MainMenuTest.shown(main);
        assertTrue(settle(() -> sessions.pastFragment.adapter != null && sessions.pastFragment.adapter.items.size() == 1
                && sessions.nextFragment.adapter != null && sessions.nextFragment.adapter.items.size() == 1));
        assertEquals(past.id, sessions.pastFragment.adapter.items.get(0).id);
        assertEquals(future.id, sessions.nextFragment.adapter.items.get(0).id);
        main.finish();
        CustomerApi.getInstance().logout();
    }

    // Job: the client adds a session from the sessions tab; in the form she picks her master from the chooser,
    // adding the master there first, and the form then shows that master.
    @Test
    public void newSessionFormTakesTheMasterPickedInTheChooser() throws Exception {
        CustomerApiTest.initFacebook();
        TsvcMaster.loginWithPhone("79164440001");
        CustomerApi.getInstance().logout();
        SignedInCustomer.register("79164440002", "Вера");
        CustomerMainActivity main = MainMenuTest.openMain(R.id.main_menu_sessions);
        ((SessionsFragment) MainMenuTest.shown(main)).addSessionButton.performClick();
        EditSessionCustomerActivity form = Robolectric.buildActivity(EditSessionCustomerActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        form.findViewById(R.id.contact_selection_layout).performClick();
        Intent pick = Shadows.shadowOf(form).getNextStartedActivity();
        ContactSelectionActivity chooser = Robolectric.buildActivity(ContactSelectionActivity.class, pick).setup().get();
        Shadows.shadowOf(chooser).clickMenuItem(R.id.action_add_contact);
        Intent adding = Shadows.shadowOf(chooser).getNextStartedActivity();
        MasterAddActivity add = Robolectric.buildActivity(MasterAddActivity.class, adding).setup().get();
        add.countryPhoneView.phoneNumberView.setText("9164440001");
        settle(); // taps are at least half a second apart
        add.findButton.performClick();
        assertTrue(settle(add::isFinishing));
        Shadows.shadowOf(chooser).receiveResult(adding, Shadows.shadowOf(add).getResultCode(), Shadows.shadowOf(add).getResultIntent());

        RecyclerView rows = chooser.recyclerView;
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
        rows.findContainingItemView(Views.withText(rows, "Master 79164440001")).performClick();
        Shadows.shadowOf(form).receiveResult(pick, Shadows.shadowOf(chooser).getResultCode(), Shadows.shadowOf(chooser).getResultIntent());
        assertEquals("Master 79164440001", ((TextView) form.findViewById(R.id.name)).getText().toString());
        CustomerApi.getInstance().logout();
    }
}
