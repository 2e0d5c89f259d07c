package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.CustomerApiTest;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Customer;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.main.CustomerMainActivity;
import testing.AppTest;

public class SessionsFragmentTest extends AppTest {
    static Event book(int masterId, Date day) throws InterruptedException {
        Event event = new Event();
        event.date = day;
        event.start_slot = 12f;
        event.duration = 1f;
        event.contact = new Contact();
        AtomicReference<Object> booked = new AtomicReference<>();
        CustomerApi.getInstance().postEventToMaster(masterId, event, new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                booked.set(o);
            }

            @Override
            public void failure(RetrofitError error) {
                booked.set(error);
            }
        });
        settle(() -> booked.get() != null);
        return (Event) booked.get();
    }

    static Date day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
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
        Event past = book(master.id, day(-3));
        Event future = book(master.id, day(4));

        CustomerMainActivity main = MainMenuTest.openMain(R.id.main_menu_sessions);
        SessionsFragment sessions = (SessionsFragment) MainMenuTest.shown(main);
        assertTrue(settle(() -> sessions.pastFragment.adapter != null && sessions.pastFragment.adapter.items.size() == 1
                && sessions.nextFragment.adapter != null && sessions.nextFragment.adapter.items.size() == 1));
        assertEquals(past.id, sessions.pastFragment.adapter.items.get(0).id);
        assertEquals(future.id, sessions.nextFragment.adapter.items.get(0).id);
        main.finish();
        CustomerApi.getInstance().logout();
    }
}
