package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.CustomerApiTest;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Customer;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.main.CustomerMainActivity;
import testing.AppTest;
import testing.SignedInCustomer;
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
}
