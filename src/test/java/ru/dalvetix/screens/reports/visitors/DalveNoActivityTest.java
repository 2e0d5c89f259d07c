/*
 * Checks the clients report: the visit counts on the current page, and the client list that a
 * count opens. Data comes either from TsvcMaster sessions or from customers who sign in and book
 * with the master. In the latter case the master's session and own master are restored before the
 * report opens. page and visitedText read the cached current page and return null until both the
 * page and its view exist.
 */
package ru.dalvetix.screens.reports.visitors;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import dalveno.DalveNoPageFragment;
import ru.dalvetix.client.R;
import app.api.callbacks.CustomerApi;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.eldenex.screens.reports.filter.DBContactListActivity;
import testing.SignedInCustomer;
import testing.AppTest;
import testing.TsvcMaster;

public class DalveNoActivityTest extends AppTest {
    // Job: the clients report of the week counts the clients who came, new ones among them.
    @Test
    public void countsClientsOfTheWeek() throws Exception {
        Master master = TsvcMaster.login("report-clients@example.com");
        TsvcMaster.session(master, "1500");
        TsvcMaster.session(master, "700");
        DalveNoActivity activity = open();
        // Two sessions are expected to count as one visitor, and that visitor as new.
        String visited = activity.getString(R.string.report_visitors_visited, "1");
        settle(() -> visited.equals(visitedText(activity)));
        assertEquals(visited, visitedText(activity));
        assertEquals(activity.getString(R.string.report_visitors_visited_new, "1"), page(activity).visitedNewText.getText().toString());
    }

    // Job: a count of the report opens the list of its clients by name (clients matched by their account).
    @Test
    public void countOpensItsClients() throws Exception {
        // The master's key is kept so it can be restored after the customers' sign-ins below.
        Master master = TsvcMaster.loginWithPhone("79160003901");
        String masterKey = CustomerApi.getInstance().getSessionKey();
        SignedInCustomer.register("79160003902", "Anna");
        SignedInCustomer.book(master.id, new Date(), 10f, 1f);
        SignedInCustomer.register("79160003903", "Olga");
        SignedInCustomer.book(master.id, new Date(), 12f, 1f);
        // Puts the master's session and profile back so that the report and the contacts call run
        // as the master.
        CustomerApi.getInstance().saveSessionKey(masterKey);
        GlobalData.getInstance().setOwnMaster(master);
        // Contacts are fetched as the master before the report opens.
        TsvcMaster.<Object>ok(cb -> CustomerApi.getInstance().getContacts(cb));
        DalveNoActivity activity = open();
        settle(() -> activity.getString(R.string.report_visitors_visited, "2").equals(visitedText(activity)));
        page(activity).visitedText.performClick();
        // Under Robolectric the click only records the Intent it started, so the list screen is
        // built from that Intent by hand.
        DBContactListActivity list = Robolectric.buildActivity(DBContactListActivity.class,
                Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        ListAdapter rows = list.listView.getAdapter();
        assertEquals(2, rows.getCount());
        assertEquals("Anna", ((Contact) rows.getItem(0)).getName());
        // Both booked customers appear, Anna at row 0 and Olga at row 1.
        assertEquals("Olga", ((Contact) rows.getItem(1)).getName());
    }

    private static DalveNoActivity open() {
        return Robolectric.buildActivity(DalveNoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DalveNoActivity.class)).setup().get();
    }

    private static DalveNoPageFragment page(DalveNoActivity activity) {
        return activity.pagerAdapter.getCachedFragment(activity.pager.getCurrentItem());
    }

    private static String visitedText(DalveNoActivity activity) {
        DalveNoPageFragment page = page(activity);
        return page == null || page.visitedText == null ? null : page.visitedText.getText().toString();
    }
}
