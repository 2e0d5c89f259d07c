/*
 * Tests the employee picker from three screens: the schedule screen (one click picks), the
 * income-by-service report (checked rows and a save) and a new-session screen for a salon contact
 * (the customer-side picker). `ownerWithEmployee` creates a paid salon owner with one employee.
 * `openPicker` clicks the screen's menu item, peeks at the request and builds the picker from it.
 * `answer` then takes that same request and delivers the picker's result. Peeking first leaves the
 * request in place for `answer` to consume.
 */
package ru.dalvetix.screens.salons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import java.util.ArrayList;
import org.robolectric.RuntimeEnvironment;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.MasterSession;
import ru.dalvetix.screens.SessionActivity;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import employee2.EmployeeSelector;
import ru.dalvetix.screens.OperationTimeChooseActivity;
import ru.dalvetix.screens.OperationTimeChooseActivityTest;
import ru.dalvetix.model.WorkSlots;
import android.widget.ListView;
import ru.dalvetix.screens.reports.IncomeByServiceReportActivity;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;
import testing.AppTest;
import testing.TsvcMaster;

public class EmployeeSelectionActivityTest extends AppTest {
    private static EmployeeSelectionActivity pick(ShadowActivity.IntentForResult request) throws Exception {
        EmployeeSelectionActivity activity = Robolectric.buildActivity(EmployeeSelectionActivity.class, request.intent).setup().get();
        // Two rows are expected: the owner at position 0 and the one employee at position 1, as
        // both tests below rely on.
        settle(() -> activity.listView.getAdapter().getCount() == 2);
        return activity;
    }

    /** A salon owner with the employer feature paid and one employee, as the pickers need. */
    private static Master ownerWithEmployee(String name) throws Exception {
        // `nanoTime` gives each run a new account, so the owner never already has employees from
        // an earlier run.
        String email = "salon" + System.nanoTime() + "@tpay.test";
        Master owner = TsvcMaster.login(email);
        backend().setPremium(email, true);
        // The backend flag is set first and then reloaded, so the app sees the paid feature before
        // any picker opens.
        TsvcMaster.loadPaidStatus();
        TsvcMaster.employee(name);
        return owner;
    }

    /** The screen's "choose employee" menu item opens the picker; the picker's answer goes back to the screen. */
    private static EmployeeSelectionActivity openPicker(Activity screen) throws Exception {
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_choose_employer);
        // `peek` leaves the request recorded, because `answer` later has to take it with
        // `getNextStartedActivityForResult`.
        settle(() -> Shadows.shadowOf(screen).peekNextStartedActivityForResult() != null);
        return pick(Shadows.shadowOf(screen).peekNextStartedActivityForResult());
    }

    private static void answer(Activity screen, EmployeeSelectionActivity picker) {
        ShadowActivity.IntentForResult request = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        Shadows.shadowOf(screen).receiveResult(request.intent, Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());
    }

    // Job: pick one employee whose schedule the schedule screen shows; a new start of her Monday is saved as hers.
    @Test
    public void singleEmployeeIsPicked() throws Exception {
        Master owner = ownerWithEmployee("Ольга");
        // The owner's week starts at 36, as the last assertion checks. It is copied to the
        // employee so both begin with the same Monday.
        TsvcMaster.saveWeek(36, 72);
        WorkSlots week = TsvcMaster.<WorkSlots>ok(cb -> CustomerApi.getInstance().getWorkSlots(cb));
        // The owner has one employee, so element 0 is the employee.
        Master olga = TsvcMaster.<List<Master>>ok(cb -> CustomerApi.getInstance().getEmployees(false, cb)).get(0);
        TsvcMaster.<WorkSlots>ok(cb -> CustomerApi.getInstance().saveWorkSlotsForMaster(olga, week, cb));
        OperationTimeChooseActivity screen = Robolectric.buildActivity(OperationTimeChooseActivity.class).setup().get();
        EmployeeSelectionActivity activity = openPicker(screen);
        // Position 1 is the employee; position 0 is the owner.
        activity.listView.performItemClick(null, 1, 1);
        answer(screen, activity);
        assertEquals(screen.getString(R.string.schedule_from, "Ольга"), screen.selectedMasterView.getText().toString());
        ListView list = screen.findViewById(R.id.choose_operation_time_list);
        // The wait is for the schedule list to show the employee's days before one of them is
        // changed.
        settle(() -> list.getChildCount() > 1);
        OperationTimeChooseActivityTest.chooseMondayStart(list, 6.0f);
        // Choosing 6.0 as the Monday start is read back as 24 for the employee. The owner's Monday
        // keeps 36, so only the picked employee's schedule changed.
        assertEquals(24, TsvcMaster.<WorkSlots>ok(cb -> CustomerApi.getInstance().getWorkSlotsForMaster(olga, cb)).mon.get(0).start);
        assertEquals(36, TsvcMaster.<WorkSlots>ok(cb -> CustomerApi.getInstance().getWorkSlotsForMaster(owner, cb)).mon.get(0).start);
    }

    // Job: pick several employees for a report, which names them; the choice is kept for the next time.
    @Test
    public void severalEmployeesArePickedForReport() throws Exception {
        Master owner = ownerWithEmployee("Вера");
        IncomeByServiceReportActivity report = Robolectric.buildActivity(IncomeByServiceReportActivity.class).setup().get();
        EmployeeSelectionActivity activity = openPicker(report);
        // Only the employee's row is clicked. The owner still ends up first in the kept choice, so
        // the owner's row counts as chosen without a click.
        activity.checkAdapter.getView(1, null, activity.listView).performClick();
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_save);
        answer(report, activity);
        String named = ((android.widget.TextView) report.findViewById(R.id.selected_master)).getText().toString();
        assertTrue(named, named.contains(owner.getName()) && named.contains("Вера"));
        // The choice is read back from storage, which shows it outlives the picker.
        List<Master> kept = EmployeeSelector.loadSelectedMasters(report, true);
        assertEquals(2, kept.size());
        assertEquals(owner.id, kept.get(0).id);
        assertEquals("Вера", kept.get(1).getName());
    }

    // Job: a master books a session at a salon among the contacts and picks the salon's employee who takes it.
    @Test
    public void salonEmployeeIsPickedForSession() throws Exception {
        Master salon = ownerWithEmployee("Ирина");
        // The salon account gets a nickname, so another master can look it up and add it as a
        // contact.
        TsvcMaster.nickname("salon" + salon.id);
        app.api.callbacks.CustomerApiTest.initFacebook();
        // From here on a separate master is signed in. That master adds the salon through
        // `postMasterById`, and `persist` stores the contact locally so the session screen can
        // load it by `contact_id`.
        MasterSession.logIn();
        HashMap<String, String> params = new HashMap<>();
        params.put("session_key", CustomerApi.getInstance().getSessionKey());
        params.put("moiprofi_nickname", "salon" + salon.id);
        Contact contact = ApiProvider.getApi().postMasterById(params).toBlocking().first();
        contact.persist();
        // A new-session screen for tomorrow (86,400,000 ms ahead) at 16, with an empty service
        // list, in wizard mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SessionActivity.class)
                .putExtra("date", System.currentTimeMillis() + 86_400_000L).putExtra("start_time", 16f)
                .putExtra("contact_id", contact.id).putExtra("service", new ArrayList<Service>()).putExtra("WIZARD", true);
        SessionActivity screen = Robolectric.buildActivity(SessionActivity.class, intent).setup().get();
        settle();
        TextView employee = screen.findViewById(R.id.new_session_employee_selection);
        employee.performClick();
        ShadowActivity.IntentForResult request = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        EmployeeSelectionCustomerActivity picker = Robolectric.buildActivity(EmployeeSelectionCustomerActivity.class, request.intent).setup().get();
        // This picker lists just the one employee, so she is at position 0.
        assertTrue(settle(() -> picker.employees.size() == 1));
        picker.listView.performItemClick(null, 0, 0);
        Shadows.shadowOf(screen).receiveResult(request.intent, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        assertEquals(screen.getString(R.string.employee_selected, "Ирина"), employee.getText().toString());
    }
}
