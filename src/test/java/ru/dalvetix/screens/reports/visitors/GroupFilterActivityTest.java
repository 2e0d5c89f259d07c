/*
 * Checks that choosing a client group on the filter screen narrows the clients report to that
 * group. Two contacts each get a session of 900, and a group named Regulars is created with Anna
 * in it. The report first shows two visitors. The filter screen is then built from the Intent the
 * report started, Regulars is picked and applied, and the result goes back to the report, which
 * must then show one visitor.
 */
package ru.dalvetix.screens.reports.visitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import dalveno.DalveNoPageFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.model.Master;
import testing.AppTest;
import testing.TsvcMaster;

public class GroupFilterActivityTest extends AppTest {
    // Job: the clients report filtered on the filter screen by a client group counts only that group's clients.
    @Test
    public void groupFilterCountsOnlyTheGroupsClients() throws Exception {
        Master master = TsvcMaster.login("report-group@example.com");
        Contact regular = contact("Anna");
        Contact other = contact("Olga");
        TsvcMaster.session(master, regular, "900");
        TsvcMaster.session(master, other, "900");
        Map<String, String> params = new HashMap<>();
        // The group request carries the master's session key and the group name.
        params.put("session_key", CustomerApi.getInstance().getSessionKey());
        params.put("name", "Regulars");
        CustomerGroup group = TsvcMaster.<CustomerGroup>ok(c -> ApiProvider.getApi().postContactGroup(params, c));
        // Adds Anna to the group and removes no one.
        TsvcMaster.<CustomerGroup>ok(c -> CustomerApi.getInstance().updateGroupContacts(group.id, Collections.singletonList(regular),
                Collections.<Contact>emptyList(), c));

        DalveNoActivity report = Robolectric.buildActivity(DalveNoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DalveNoActivity.class)).setup().get();
        settle(() -> report.getString(R.string.report_visitors_visited, "2").equals(visited(report)));
        report.filterLabel.performClick();
        Intent started = Shadows.shadowOf(report).getNextStartedActivity();
        GroupFilterActivity filter = Robolectric.buildActivity(GroupFilterActivity.class, started).setup().get();
        // The list is expected to hold four rows, with the group Regulars at position 3.
        settle(() -> filter.groupsList.getAdapter() != null && filter.groupsList.getAdapter().getItemCount() == 4);
        RecyclerView rows = filter.groupsList;
        // A RecyclerView has no child views until it is measured and laid out; 480 by 2000 pixels
        // gives room for all four rows.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        rows.getChildAt(3).performClick();
        // Confirms that the clicked row is the Regulars group.
        assertEquals("Regulars", ((TextView) rows.getChildAt(3).findViewById(R.id.name)).getText().toString());
        filter.applyButton.performClick();
        assertTrue(filter.isFinishing());

        // Robolectric does not deliver results by itself, so the filter's result Intent is handed
        // to the report as the answer to the Intent it started.
        Shadows.shadowOf(report).receiveResult(started, Activity.RESULT_OK, Shadows.shadowOf(filter).getResultIntent());
        String one = report.getString(R.string.report_visitors_visited, "1");
        settle(() -> one.equals(visited(report)));
        assertEquals(one, visited(report));
    }

    /**
     * Saves a contact with only a name and returns the contact from the server's reply, which the
     * sessions and the group then use.
     */
    private static Contact contact(String name) throws InterruptedException {
        Contact contact = new Contact();
        contact.name = name;
        return TsvcMaster.<Contact>ok(c -> CustomerApi.getInstance().saveContact(contact, c));
    }

    private static String visited(DalveNoActivity activity) {
        DalveNoPageFragment page = activity.pagerAdapter.getCachedFragment(activity.pager.getCurrentItem());
        return page == null || page.visitedText == null ? null : page.visitedText.getText().toString();
    }
}
