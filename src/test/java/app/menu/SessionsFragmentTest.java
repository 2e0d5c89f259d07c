/*
 * Drives the customer sessions tab end to end under Robolectric against the API. Accounts are
 * registered and bookings made through the test helpers; then the main activity is opened on the
 * sessions item, and the past and coming lists of SessionsFragment are checked. The second test
 * walks the new-session form through its chained screens. Each screen is built from the intent its
 * caller recorded, and its result is handed back by hand with receiveResult. Both tests end by
 * logging out, so the next test starts signed out.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.CustomerApiTest;
import app.sessions.FutureSessionsFragmentTest;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Customer;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.contacts.ContactSelectionActivity;
import ru.dalvetix.screens.common.dialogs.service_selection.ServiceSelectionActivity;
import ru.dalvetix.screens.contacts.MasterAddActivity;
import ru.dalvetix.screens.dateselection.DateSelectionFragment;
import ru.dalvetix.screens.dateselection.ThreeDaysCustomerActivity;
import ru.dalvetix.screens.main.CustomerMainActivity;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;
import ru.dalvetix.screens.sessionview.SessionViewActivity;
import testing.AppTest;
import testing.SignedInCustomer;
import testing.TsvcMaster;
import testing.Views;
import utils.AppUtils;

public class SessionsFragmentTest extends AppTest {
    /**
     * Takes the calendar that AppUtils.startOfDay gives for now and shifts it by offset days; for
     * example, day(-3) is three days back and day(1) is tomorrow, and Calendar.add carries over
     * month and year ends.
     */
    static Date day(int offset) {
        Calendar day = AppUtils.startOfDay(Calendar.getInstance());
        day.add(Calendar.DAY_OF_MONTH, offset);
        return day.getTime();
    }

    // Job: see past and future sessions: a past visit shows only under "past", the coming one only under "future".
    @Test
    public void pastAndFutureSessionsGoToTheirLists() throws Exception {
        CustomerApiTest.initFacebook();
        // The nanosecond stamp makes both addresses differ from those of earlier runs.
        long n = System.nanoTime();
        Customer master = CustomerApiTest.register("lists-master" + n + "@example.com", "secret1");
        // With the master logged out, the second register leaves the client signed in, so the
        // bookings below are the client's.
        CustomerApi.getInstance().logout();
        CustomerApiTest.register("lists-client" + n + "@example.com", "secret1");
        // Both bookings use the same 12f and 1f arguments, so only the date decides which list
        // each belongs to.
        Event past = SignedInCustomer.book(master.id, day(-3), 12f, 1f);
        Event future = SignedInCustomer.book(master.id, day(4), 12f, 1f);

        CustomerMainActivity main = MainMenuTest.openMain(R.id.main_menu_sessions);
        SessionsFragment sessions = (SessionsFragment) MainMenuTest.shown(main);
        // The adapters are checked for null before their sizes are read; exactly one item in each
        // list shows that neither booking leaked into the other list.
        assertTrue(settle(() -> sessions.pastFragment.adapter != null && sessions.pastFragment.adapter.items.size() == 1
                && sessions.nextFragment.adapter != null && sessions.nextFragment.adapter.items.size() == 1));
        assertEquals(past.id, sessions.pastFragment.adapter.items.get(0).id);
        assertEquals(future.id, sessions.nextFragment.adapter.items.get(0).id);
        // Finishing the activity and logging out leave nothing open or signed in for the next
        // test.
        main.finish();
        CustomerApi.getInstance().logout();
    }

    // Job: the client adds a session from the sessions tab; in the form she picks her master from the chooser,
    // adding the master there first, and the form then shows that master. She adds the master's service and a free
    // time tomorrow and saves; back on the sessions tab, the coming list shows the booking.
    @Test
    public void newSessionFormTakesTheMasterPickedInTheChooser() throws Exception {
        CustomerApiTest.initFacebook();
        TsvcMaster.loginWithPhone("79164440001");
        Service haircut = new Service();
        haircut.name = "Стрижка";
        haircut.price = new BigDecimal("1500");
        haircut.duration = 1f;
        // in a group of the catalogue, as the service screen lists services by group
        haircut.group_id = TsvcMaster.<List<ProfGroup>>ok(cb -> CustomerApi.getInstance().getMasterKindsGroups(cb)).get(0).id;
        TsvcMaster.<Service>ok(cb -> CustomerApi.getInstance().postService(haircut, cb));
        // Opens four values tomorrow; the date screen later expects exactly four slots.
        TsvcMaster.worksOn(day(1), 48, 49, 50, 51);
        TsvcMaster.nickname("sessions79164440001"); // the booking finds the master by nickname
        CustomerApi.getInstance().logout();
        SignedInCustomer.register("79164440002", "Вера");
        CustomerMainActivity main = MainMenuTest.openMain(R.id.main_menu_sessions);
        ((SessionsFragment) MainMenuTest.shown(main)).addSessionButton.performClick();
        // The form is rebuilt from the intent the shadow recorded, and that same intent is given
        // to receiveResult later, so the result matches the caller's request.
        Intent formIntent = Shadows.shadowOf(main).getNextStartedActivity();
        EditSessionCustomerActivity form = Robolectric.buildActivity(EditSessionCustomerActivity.class, formIntent).setup().get();
        Shadows.shadowOf(form).setCallingActivity(main.getComponentName()); // opened for its result
        form.findViewById(R.id.contact_selection_layout).performClick();
        Intent pick = Shadows.shadowOf(form).getNextStartedActivity();
        ContactSelectionActivity chooser = Robolectric.buildActivity(ContactSelectionActivity.class, pick).setup().get();
        Shadows.shadowOf(chooser).clickMenuItem(R.id.action_add_contact);
        Intent adding = Shadows.shadowOf(chooser).getNextStartedActivity();
        MasterAddActivity add = Robolectric.buildActivity(MasterAddActivity.class, adding).setup().get();
        // This is the master's number without its leading 7, the same phone used for
        // loginWithPhone above.
        add.countryPhoneView.phoneNumberView.setText("9164440001");
        settle(); // taps are at least half a second apart
        add.findButton.performClick();
        // The add screen finishing is the sign that its lookup is done; its result code and intent
        // then go to the chooser.
        assertTrue(settle(add::isFinishing));
        Shadows.shadowOf(chooser).receiveResult(adding, Shadows.shadowOf(add).getResultCode(), Shadows.shadowOf(add).getResultIntent());

        RecyclerView rows = chooser.recyclerView;
        // A built activity's list is measured and laid out by hand here; without rows laid out,
        // Views.withText has nothing to find.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
        // findContainingItemView climbs from the matched text view to its row, so the row's own
        // click handler runs.
        rows.findContainingItemView(Views.withText(rows, "Master 79164440001")).performClick();
        Shadows.shadowOf(form).receiveResult(pick, Shadows.shadowOf(chooser).getResultCode(), Shadows.shadowOf(chooser).getResultIntent());
        // The form's name showing the same label proves that the chooser's result reached the
        // form.
        assertEquals("Master 79164440001", ((TextView) form.findViewById(R.id.name)).getText().toString());

        form.findViewById(R.id.session_add_service).performClick();
        Intent services = Shadows.shadowOf(form).getNextStartedActivity();
        ServiceSelectionActivity serviceChooser = Robolectric.buildActivity(ServiceSelectionActivity.class, services).setup().get();
        RecyclerView serviceRows = serviceChooser.findViewById(R.id.service_list);
        // The service rows are awaited before layout, since the list fills after the screen opens.
        assertTrue(settle(() -> serviceRows.getAdapter().getItemCount() > 0));
        // A spec of 0 means UNSPECIFIED with size 0, so the list measures to its content before it
        // is laid out at 1000x3000.
        serviceRows.measure(0, 0);
        serviceRows.layout(0, 0, 1000, 3000);
        ((View) Views.withText(serviceRows, "Стрижка").getParent()).performClick();
        serviceChooser.findViewById(R.id.confirm).performClick();
        Shadows.shadowOf(form).receiveResult(services, Shadows.shadowOf(serviceChooser).getResultCode(), Shadows.shadowOf(serviceChooser).getResultIntent());
        form.findViewById(R.id.session_date_layout).performClick();
        Intent times = Shadows.shadowOf(form).getNextStartedActivity();
        ThreeDaysCustomerActivity days = Robolectric.buildActivity(ThreeDaysCustomerActivity.class, times).setup().get();
        DateSelectionFragment page = (DateSelectionFragment) days.pagerAdapter.instantiateItem(days.pager, days.pager.getCurrentItem());
        // Four slots match the four values given to worksOn above.
        assertTrue(settle(() -> page.centerSlots.size() == 4));
        page.centerList.measure(0, 0);
        page.centerList.layout(0, 0, 1000, 3000);
        page.centerList.getChildAt(0).performClick(); // tomorrow's first free time
        Shadows.shadowOf(form).receiveResult(times, Shadows.shadowOf(days).getResultCode(), Shadows.shadowOf(days).getResultIntent());
        form.findViewById(R.id.confirm_button).performClick();
        // "Is this master new to you?" answered "no".
        FutureSessionsFragmentTest.latestAlert(null).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The form finishing means the save returned; its result intent carries the new session id
        // read below.
        assertTrue(settle(form::isFinishing));
        Shadows.shadowOf(main).receiveResult(formIntent, Shadows.shadowOf(form).getResultCode(), Shadows.shadowOf(form).getResultIntent());
        SessionsFragment sessions = (SessionsFragment) MainMenuTest.shown(main);
        int booked = Shadows.shadowOf(form).getResultIntent().getIntExtra(SessionViewActivity.EXTRA_SESSION_ID, 0);
        // The single coming item must be the very booking the form returned.
        assertTrue(settle(() -> sessions.nextFragment.adapter.items.size() == 1 && sessions.nextFragment.adapter.items.get(0).id == booked));
        CustomerApi.getInstance().logout();
    }
}
