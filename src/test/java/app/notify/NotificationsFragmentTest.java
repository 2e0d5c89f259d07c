package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.CustomerApiTest;
import app.ui.ChatNoteTabsFragment;
import app.ui.NotificationListFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Notification.NotificationKind;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.MainActivityTest;
import ru.eldenex.screens.chatnote.chat.SandwichView;
import testing.AppTest;
import testing.SignedInCustomer;
import testing.TsvcMaster;
import testing.Views;

public class NotificationsFragmentTest extends AppTest {
    // Job: the master opens the notifications from the drawer: a client's two bookings and her cancel of one show
    // there, and the tab counts the three unread; "Новые" shows only the bookings, "Отмены" only the cancel.
    // "Прочитать все" then reads them: the row shows read and the tab counts none.
    @Test
    public void filtersNewBookingsAndCancels() throws Exception {
        Master master = TsvcMaster.login("notify-filter@tpay.test");
        TsvcMaster.finishRegistration();
        SignedInCustomer.register("79160000902", "Ольга");
        Date tomorrow = new Date(System.currentTimeMillis() + 86_400_000L);
        SignedInCustomer.book(master.id, tomorrow, 40f, 1f);
        Event canceled = SignedInCustomer.book(master.id, tomorrow, 44f, 1f);
        TsvcMaster.<Object>ok(cb -> CustomerApi.getInstance().postEventAction(canceled, cb, 3));
        CustomerApiTest.signIn("notify-filter@tpay.test", "secret1");

        MainActivity main = MainActivityTest.launch();
        ChatNoteTabsFragment tabs = (ChatNoteTabsFragment) MainActivityTest.open(main, R.string.title_notifications);
        NotificationListFragment page = (NotificationListFragment) tabs.page;
        NotificationsFragment list = page.reminderFragment;
        assertTrue(settle(() -> list.notificationList.size() == 3));
        String unread = main.getString(R.string.dash_notifications_title) + " (3)";
        assertTrue(settle(() -> unread.equals(tabs.notificationsTab.getText().toString())));

        pick(page, R.string.dash_notif_filter_new);
        assertTrue(settle(() -> kinds(list).equals(Arrays.asList(NotificationKind.event_created, NotificationKind.event_created))));
        pick(page, R.string.dash_notif_filter_cancelled);
        assertTrue(settle(() -> kinds(list).equals(Arrays.asList(NotificationKind.event_canceled))));
        assertEquals(canceled.id, list.notificationList.get(0).data.id);
        assertTrue(list.notificationList.get(0).message.startsWith("Ольга отменил"));

        tabs.actionView.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(settle(() -> list.notificationList.size() == 1 && list.notificationList.get(0).is_read));
        assertEquals(main.getString(R.string.dash_notifications_title), tabs.notificationsTab.getText().toString());
    }

    // Job: a client books the master; the master's drawer counts the notification beside its row, and once the
    // master reads it in the list (the row's "read" option), the drawer counts none.
    @Test
    public void drawerCountsTheMastersUnreadNotifications() throws Exception {
        bookedMaster("notify-count@tpay.test", "79160000903");

        ActivityController<MainActivity> screen = MainActivityTest.launched();
        MainActivity main = screen.get();
        ListView rows = MainActivityTest.drawer(main);
        assertEquals("1", count(main, rows));
        ChatNoteTabsFragment tabs = (ChatNoteTabsFragment) MainActivityTest.pick(main, rows, R.string.title_notifications);
        NotificationsFragment list = ((NotificationListFragment) tabs.page).reminderFragment;
        assertTrue(settle(() -> list.notificationList.size() == 1));
        layOut(list);
        Views.find(list.recyclerView, v -> v.getId() == R.id.read_option).performClick();
        assertTrue(settle(() -> list.notificationList.get(0).is_read));
        assertEquals("0", count(main, MainActivityTest.drawer(main)));
        screen.pause().stop().destroy(); // the next test signs another master in
    }

    // Job: the master taps a notification row (a finger down and up, no swipe): its text is offered for sharing.
    @Test
    public void tappingARowOffersItsText() throws Exception {
        bookedMaster("notify-tap@tpay.test", "79160000904");

        ActivityController<MainActivity> screen = MainActivityTest.launched();
        MainActivity main = screen.get();
        NotificationsFragment list = ((NotificationListFragment) ((ChatNoteTabsFragment) MainActivityTest.open(main, R.string.title_notifications)).page).reminderFragment;
        assertTrue(settle(() -> list.notificationList.size() == 1));
        layOut(list);
        View row = Views.find(list.recyclerView, v -> v instanceof SandwichView);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 40, 20, 0));
        assertEquals(main.getString(R.string.share_through), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        Views.find(list.recyclerView, v -> v.getId() == R.id.read_option).performClick(); // the next test counts only its own unread
        assertTrue(settle(() -> list.notificationList.get(0).is_read));
        screen.pause().stop().destroy(); // the next test signs another master in
    }

    /** A master signed in on the device, booked by a client, so one notification waits for them. */
    private static void bookedMaster(String email, String phone) throws Exception {
        Master master = TsvcMaster.login(email);
        TsvcMaster.finishRegistration();
        SignedInCustomer.register(phone, "Ольга");
        SignedInCustomer.book(master.id, new Date(System.currentTimeMillis() + 86_400_000L), 40f, 1f);
        CustomerApiTest.signIn(email, "secret1");
    }

    /** Lays the list out tall enough to hold its rows, so they can be found and touched. */
    private static void layOut(NotificationsFragment list) {
        list.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.recyclerView.layout(0, 0, 480, 1600);
    }

    /** The count beside the notifications row of the open drawer. */
    private static String count(MainActivity main, ListView rows) {
        // Laid out tall enough to hold every row, where the drawer put it.
        rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getTop() + 2400);
        View row = Views.withText(rows, main.getString(R.string.title_notifications));
        return ((TextView) ((View) row.getParent()).findViewById(R.id.count)).getText().toString();
    }

    /** Taps the filter of that title on the list's selector. */
    private static void pick(NotificationListFragment page, int title) {
        Views.withText(page.getBinding().filterType.container, page.getString(title)).performClick();
    }

    private static List<NotificationKind> kinds(NotificationsFragment list) {
        List<NotificationKind> kinds = new ArrayList<>();
        for (int i = 0; i < list.notificationList.size(); i++) {
            kinds.add(list.notificationList.get(i).kind);
        }
        return kinds;
    }
}
