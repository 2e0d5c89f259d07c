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
import org.robolectric.Shadows;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.CustomerApiTest;
import app.connectivity.ConnectivityMonitor;
import app.customerhome.MainMenuController;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Customer;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Notification;
import ru.dalvetix.screens.main.CustomerMainActivity;
import ru.dalvetix.screens.sessionview.SessionViewActivity;
import testing.AppTest;
import testing.Network;
import testing.SignedInCustomer;
import testing.TsvcMaster;

public class MainMenuTest extends AppTest {
    public static Fragment shown(CustomerMainActivity activity) {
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

    public static CustomerMainActivity openMain(int menuId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerMainActivity.class)
                .putExtra(MainMenuController.EXTRA_FRAGMENT_TO_SHOW, menuId);
        CustomerMainActivity activity = Robolectric.buildActivity(CustomerMainActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** The main screen, opened on the sessions, and from its menu the notifications. */
    private static CustomerMainActivity openNotifications() throws InterruptedException {
        CustomerMainActivity main = openMain(R.id.main_menu_sessions);
        clickMenu(main.findViewById(R.id.menu_recycler), R.id.main_menu_notifications);
        settle();
        return main;
    }

    /** A master and a client register (the name's "-master" and "-client" e-mails); the client, still signed in, books the master in an hour. */
    public static int clientBooksMaster(String name) throws Exception {
        CustomerApiTest.initFacebook();
        Customer master = CustomerApiTest.register(name + "-master@example.com", "secret1");
        CustomerApi.getInstance().logout();
        CustomerApiTest.register(name + "-client@example.com", "secret1");
        SignedInCustomer.book(master.id, new Date(System.currentTimeMillis() + 3600_000L), 23.5f, 0.5f);
        return master.id;
    }

    // Jobs: a client's booking shows in the master's notifications; offline the list shows what was
    // stored, and when the network returns it takes the server's.
    @Test
    public void offlineListShowsStoredDataAndSyncsWhenBackOnline() throws Exception {
        int masterId = clientBooksMaster("offline");
        CustomerApi.getInstance().logout();
        CustomerApiTest.signIn("offline-master@example.com", "secret1");
        CustomerMainActivity online = openNotifications();
        NotificationsListFragment stored = notificationsList(online);
        assertTrue(settle(() -> stored.adapter != null && stored.adapter.getCount() == 1));
        // The booking's date as the app writes dates.
        assertTrue(stored.adapter.getItem(0).message, stored.adapter.getItem(0).message.matches("Anna записался на \\d\\d\\.\\d\\d\\.\\d{4}"));
        online.finish();
        // Meanwhile the client books again; the master's phone keeps the list it stored.
        CustomerApiTest.signIn("offline-client@example.com", "secret1");
        SignedInCustomer.book(masterId, new Date(System.currentTimeMillis() + 7200_000L), 23.5f, 0.5f);
        CustomerApiTest.signIn("offline-master@example.com", "secret1");

        Network.set(false);
        assertFalse(ConnectivityMonitor.instance.isOnlineState());
        CustomerMainActivity main = openNotifications();
        NotificationsListFragment list = notificationsList(main);
        assertTrue(settle(() -> list.adapter != null && list.adapter.getCount() == 1));
        settle();
        assertEquals(1, list.adapter.getCount());

        Network.set(true);
        assertTrue(settle(() -> list.adapter != null && list.adapter.getCount() == 2));
        assertTrue(ConnectivityMonitor.instance.isOnlineState());
        main.finish();
        CustomerApi.getInstance().logout();
    }

    // Job: the master confirms one booking of the client and cancels another; the client's notifications list both
    // answers, and a row opens its session; back on the main screen the client, still the client, opens its sessions.
    @Test
    public void clientHearsTheMastersAnswers() throws Exception {
        int masterId = clientBooksMaster("answers");
        Event confirmed = SignedInCustomer.book(masterId, new Date(System.currentTimeMillis() + 86_400_000L), 12f, 1f);
        Event canceled = SignedInCustomer.book(masterId, new Date(System.currentTimeMillis() + 172_800_000L), 12f, 1f);
        CustomerApiTest.signIn("answers-master@example.com", "secret1");
        TsvcMaster.<Object>ok(cb -> CustomerApi.getInstance().postEventAction(confirmed, cb, 1));
        TsvcMaster.<Object>ok(cb -> CustomerApi.getInstance().postEventAction(canceled, cb, 3));
        CustomerApiTest.signIn("answers-client@example.com", "secret1");

        CustomerMainActivity main = openNotifications();
        NotificationsListFragment list = notificationsList(main);
        assertTrue(settle(() -> list.adapter != null && list.adapter.getCount() == 2));
        java.util.Map<Notification.NotificationKind, Integer> events = new java.util.HashMap<>();
        for (int i = 0; i < 2; i++) {
            events.put(list.adapter.getItem(i).kind, list.adapter.getItem(i).data.id);
        }
        assertEquals(confirmed.id, (int) events.get(Notification.NotificationKind.event_approved));
        assertEquals(canceled.id, (int) events.get(Notification.NotificationKind.event_canceled));
        list.listView.performItemClick(list.adapter.getView(0, null, list.listView), 0, 0);
        Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SessionViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(list.adapter.getItem(0).data.id, opened.getIntExtra(SessionViewActivity.EXTRA_SESSION_ID, 0));
        SessionViewActivity view = Robolectric.buildActivity(SessionViewActivity.class, opened).setup().get();
        settle();
        view.finish();
        clickMenu(main.findViewById(R.id.menu_recycler), R.id.main_menu_sessions);
        settle();
        assertTrue(shown(main) instanceof SessionsFragment);
        assertTrue(GlobalData.getInstance().getCurrentUser() instanceof Customer);
        main.finish();
        CustomerApi.getInstance().logout();
    }

    // Job: the master confirms the client's booking; the client's menu counts it beside the notifications, and once
    // the client taps it in the list, the menu opened again counts none.
    @Test
    public void menuCountsTheClientsUnreadNotifications() throws Exception {
        int masterId = clientBooksMaster("unread");
        Event booked = SignedInCustomer.book(masterId, new Date(System.currentTimeMillis() + 86_400_000L), 12f, 1f);
        CustomerApiTest.signIn("unread-master@example.com", "secret1");
        TsvcMaster.<Object>ok(cb -> CustomerApi.getInstance().postEventAction(booked, cb, 1));
        CustomerApiTest.signIn("unread-client@example.com", "secret1");

        CustomerMainActivity main = openMain(R.id.main_menu_sessions); // on its first run it opens the menu
        RecyclerView menu = main.findViewById(R.id.menu_recycler);
        assertEquals("1", notificationsCount(menu));
        clickMenu(menu, R.id.main_menu_notifications);
        // The menu slides shut; Robolectric draws no frames, so one is drawn after the slide's time.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        main.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 480, android.graphics.Bitmap.Config.ARGB_8888)));
        NotificationsListFragment list = notificationsList(main);
        assertTrue(settle(() -> list.adapter != null && list.adapter.getCount() == 1));
        list.listView.performItemClick(list.adapter.getView(0, null, list.listView), 0, 0);
        settle();
        android.view.ViewGroup toolbar = main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) toolbar.getChildAt(i).performClick();
        }
        settle();
        assertEquals(null, notificationsCount(menu));
        main.finish();
        CustomerApi.getInstance().logout();
    }

    /** The count shown beside the notifications row of the menu, or null when none shows. */
    static String notificationsCount(RecyclerView menu) {
        android.widget.TextView count = menuRow(menu, R.id.main_menu_notifications).findViewById(R.id.count);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : null;
    }

    static NotificationsListFragment notificationsList(CustomerMainActivity main) {
        return (NotificationsListFragment) main.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(f -> f instanceof NotificationsListFragment).findFirst().orElse(null);
    }

    static void clickMenu(RecyclerView menu, int menuId) {
        menuRow(menu, menuId).performClick();
    }

    static View menuRow(RecyclerView menu, int menuId) {
        menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 480, 1600);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            if (((MainMenuFragment.MenuItem2) row.getTag()).menuId == menuId) {
                return row;
            }
        }
        throw new AssertionError("no menu row " + menuId);
    }
}
