package ru.dalvetix.screens.reports.visitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import dalveno.DalveNoPageFragment;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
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
        session(master, regular);
        session(master, other);
        CustomerGroup group = callOrFail(c -> {
            Map<String, String> params = new HashMap<>();
            params.put("session_key", CustomerApi.getInstance().getSessionKey());
            params.put("name", "Regulars");
            ApiProvider.getApi().postContactGroup(params, c);
        });
        callOrFail(c -> CustomerApi.getInstance().updateGroupContacts(group.id, Collections.singletonList(regular),
                Collections.<Contact>emptyList(), (Callback<CustomerGroup>) c));

        DalveNoActivity report = Robolectric.buildActivity(DalveNoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DalveNoActivity.class)).setup().get();
        settle(() -> report.getString(R.string.report_visitors_visited, "2").equals(visited(report)));
        report.filterLabel.performClick();
        Intent started = Shadows.shadowOf(report).getNextStartedActivity();
        GroupFilterActivity filter = Robolectric.buildActivity(GroupFilterActivity.class, started).setup().get();
        settle(() -> filter.groupsList.getAdapter() != null && filter.groupsList.getAdapter().getItemCount() == 4);
        RecyclerView rows = filter.groupsList;
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        rows.getChildAt(3).performClick();
        assertEquals("Regulars", ((TextView) rows.getChildAt(3).findViewById(R.id.name)).getText().toString());
        filter.applyButton.performClick();
        assertTrue(filter.isFinishing());

        Shadows.shadowOf(report).receiveResult(started, Activity.RESULT_OK, Shadows.shadowOf(filter).getResultIntent());
        String one = report.getString(R.string.report_visitors_visited, "1");
        settle(() -> one.equals(visited(report)));
        assertEquals(one, visited(report));
    }

    private static Contact contact(String name) throws InterruptedException {
        Contact contact = new Contact();
        contact.name = name;
        return callOrFail(c -> CustomerApi.getInstance().saveContact(contact, (Callback<Contact>) c));
    }

    /** A session of today with the client, as the booking screen sends it. */
    private static void session(Master master, Contact contact) throws InterruptedException {
        Event event = new Event();
        event.date = new Date();
        event.start_slot = 10f;
        event.duration = 1f;
        event.contact = contact;
        EventService service = new EventService();
        service.name = "Manicure";
        service.price = new BigDecimal("900");
        service.price_with_discount = service.price;
        service.duration = 1f;
        event.event_services.add(service);
        callOrFail(c -> CustomerApi.getInstance().postEventToMaster(master.id, event, (Callback<Object>) c));
    }

    private interface Request {
        void send(Callback callback);
    }

    private static <T> T callOrFail(Request request) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        request.send(new Callback<Object>() {
            @Override
            public void success(Object value, Response response) {
                result.set(value == null ? "" : value);
            }

            @Override
            public void failure(RetrofitError error) {
                result.set(error);
            }
        });
        settle(() -> result.get() != null);
        if (result.get() instanceof RetrofitError) {
            throw new AssertionError(result.get());
        }
        return (T) result.get();
    }

    private static String visited(DalveNoActivity activity) {
        DalveNoPageFragment page = activity.pagerAdapter.getCachedFragment(activity.pager.getCurrentItem());
        return page == null || page.visitedText == null ? null : page.visitedText.getText().toString();
    }
}
