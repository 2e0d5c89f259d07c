package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.CustomerApiTest;
import app.connectivity.ConnectivityMonitor;
import app.customerhome.MainMenuController;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Customer;
import ru.dalvetix.screens.main.CustomerMainActivity;
import testing.AppTest;
import testing.Network;
import testing.SignedInCustomer;

public class MainMenuTest extends AppTest {
    static Fragment shown(CustomerMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    // Job: the main screen after sign-in opens on the sessions; the menu moves to the notifications and to help.
    @Test
    public void movesBetweenSectionsFromTheMenu() throws Exception {
        CustomerApiTest.initFacebook();
        CustomerApiTest.register("menu@example.com", "secret1");
        CustomerMainActivity activity = openMain(R.id.main_menu_sessions);
        assertTrue(shown(activity) instanceof SessionsFragment);
        assertEquals(activity.getString(R.string.main_menu_sessions), activity.getTitle().toString());

        RecyclerView menu = activity.findViewById(R.id.menu_recycler);
        clickMenu(menu, R.id.main_menu_notifications);
        settle();
        assertEquals(activity.getString(R.string.main_menu_notifications), activity.getTitle().toString());
        clickMenu(menu, R.id.main_menu_help);
        settle();
        assertTrue(shown(activity) instanceof HelpFragment);
        assertEquals(activity.getString(R.string.help_title), activity.getTitle().toString());
        activity.finish();
        CustomerApi.getInstance().logout();
    }

    static CustomerMainActivity openMain(int menuId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerMainActivity.class)
                .putExtra(MainMenuController.EXTRA_FRAGMENT_TO_SHOW, menuId);
        CustomerMainActivity activity = Robolectric.buildActivity(CustomerMainActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    // Job: see the sessions and the notifications list: a booked session shows in the client's upcoming
    // sessions and, once the master comes back to the screen, in the master's notifications.
    @Test
    public void bookedSessionShowsInSessionsAndInTheMastersNotifications() throws Exception {
        clientBooksMaster("booked");

        CustomerMainActivity client = openMain(R.id.main_menu_sessions);
        SessionsFragment sessions = (SessionsFragment) shown(client);
        assertTrue(settle(() -> sessions.nextFragment.adapter != null && sessions.nextFragment.adapter.items.size() == 1));
        client.finish();
        CustomerApi.getInstance().logout();

        CustomerApiTest.signIn("booked-master@example.com", "secret1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerMainActivity.class)
                .putExtra(MainMenuController.EXTRA_FRAGMENT_TO_SHOW, R.id.main_menu_notifications);
        ActivityController<CustomerMainActivity> screen = Robolectric.buildActivity(CustomerMainActivity.class, intent).setup();
        CustomerMainActivity main = screen.get();
        settle();
        screen.pause().resume();
        NotificationsListFragment list = notificationsList(main);
        assertTrue(settle(() -> list.adapter != null && list.adapter.getCount() == 1));
        assertTrue(list.adapter.getItem(0).message.startsWith("Anna"));
        main.finish();
        CustomerApi.getInstance().logout();
    }

    /** A master and a client register (the name's "-master" and "-client" e-mails); the client, still signed in, books the master in an hour. */
    static void clientBooksMaster(String name) throws Exception {
        CustomerApiTest.initFacebook();
        Customer master = CustomerApiTest.register(name + "-master@example.com", "secret1");
        CustomerApi.getInstance().logout();
        CustomerApiTest.register(name + "-client@example.com", "secret1");
        SignedInCustomer.book(master.id, new Date(System.currentTimeMillis() + 3600_000L), 23.5f, 0.5f);
    }

    // Job: work offline and sync when the connection is back: offline the notifications show what is
    // stored; when the network returns, the list takes the server's.
    @Test
    public void offlineListShowsStoredDataAndSyncsWhenBackOnline() throws Exception {
        clientBooksMaster("offline");
        CustomerApi.getInstance().logout();
        CustomerApiTest.signIn("offline-master@example.com", "secret1");

        Network.set(false);
        assertFalse(ConnectivityMonitor.instance.isOnlineState());
        CustomerMainActivity main = openMain(R.id.main_menu_notifications);
        NotificationsListFragment list = notificationsList(main);
        assertTrue(settle(() -> list.adapter != null));
        settle();
        assertEquals(0, list.adapter.getCount());

        Network.set(true);
        assertTrue(settle(() -> list.adapter != null && list.adapter.getCount() == 1));
        assertTrue(ConnectivityMonitor.instance.isOnlineState());
        main.finish();
        CustomerApi.getInstance().logout();
    }

    static NotificationsListFragment notificationsList(CustomerMainActivity main) {
        return (NotificationsListFragment) main.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(f -> f instanceof NotificationsListFragment).findFirst().orElse(null);
    }

    static void clickMenu(RecyclerView menu, int menuId) {
        menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 480, 1600);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            if (((MainMenuFragment.MenuItem2) row.getTag()).menuId == menuId) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no menu row " + menuId);
    }
}
