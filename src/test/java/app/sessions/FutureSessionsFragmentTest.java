package app.sessions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.CustomerApiTest;
import app.menu.SessionsFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.marketplace.MarketMaster;
import ru.dalvetix.screens.main.CustomerMainActivity;
import ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;
import testing.AppTest;
import testing.SignedInCustomer;
import testing.TsvcMaster;

public class FutureSessionsFragmentTest extends AppTest {
    // Job: book a service on a free slot (a master new to the client) and see it, with its state, in one's visits.
    @Test
    public void firstBookingWithANewMasterShowsInUpcomingVisits() throws Exception {
        CustomerApiTest.initFacebook();
        long unique = System.nanoTime() % 1_000_000_000L;
        Master master = TsvcMaster.login("visit" + unique + "@example.com");
        Service service = new Service();
        service.name = "Педикюр";
        service.price = new BigDecimal("2000");
        service.duration = 1f;
        Service saved = call(cb -> CustomerApi.getInstance().postService(service, cb));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        ScheduleSlots schedule = new ScheduleSlots();
        schedule.day = day.getTime();
        schedule.work_slots = new ArrayList<>(Arrays.asList(30, 31, 32, 33));
        AppTest.<Object>call(cb -> CustomerApi.getInstance().saveSingleSchedule(schedule, cb));
        AppTest.<Master>call(cb -> CustomerApi.getInstance().updateMasterField("moiprofi_nickname", "visit" + unique, cb));
        CustomerApi.getInstance().logout();

        SignedInCustomer.register("78" + unique, "Ольга");
        MarketMaster market = new MarketMaster();
        market.id = master.id;
        market.moiprofi_nickname = "visit" + unique;
        market.lat_lon = "55.75,37.62";
        MarketMaster.MarketService offered = new MarketMaster.MarketService();
        offered.id = saved.id;
        offered.name = saved.name;
        offered.duration = 1f;
        offered.price_kopeks = new BigDecimal("200000");
        market.services.add(offered);
        CustomerMasterDetailsActivity details = Robolectric.buildActivity(CustomerMasterDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerMasterDetailsActivity.class)
                        .putExtra(CustomerMasterDetailsActivity.marketMasterExtraKey, market)).setup().get();
        TextView slot = (TextView) details.findViewById(R.id.slot1);
        assertTrue(settle(() -> slot.getVisibility() == View.VISIBLE));
        slot.performClick();
        EditSessionCustomerActivity booking = Robolectric.buildActivity(EditSessionCustomerActivity.class,
                Shadows.shadowOf(details).getNextStartedActivity()).setup().get();
        booking.findViewById(R.id.confirm_button).performClick();
        // "Is this master new to you?" answered "yes"; then the first-session notice is confirmed.
        AlertDialog question = latestAlert(null);
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog notice = latestAlert(question);
        assertEquals(booking.getString(R.string.session_edit_first_session_dialog_message),
                Shadows.shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(settle(booking::isFinishing));

        Intent main = Shadows.shadowOf(booking).getNextStartedActivity();
        ActivityController<CustomerMainActivity> controller = Robolectric.buildActivity(CustomerMainActivity.class, main).setup();
        CustomerMainActivity activity = controller.get();
        SessionsFragment sessions = (SessionsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(settle(() -> sessions.nextFragment.adapter != null && sessions.nextFragment.adapter.items.size() == 1));
        View row = sessions.nextFragment.recyclerView.findViewHolderForAdapterPosition(
                sessions.nextFragment.adapter.hasHeader() ? 1 : 0).itemView;
        assertEquals(activity.getString(R.string.session_state_waiting),
                ((TextView) row.findViewById(R.id.status)).getText().toString());
        assertEquals("Педикюр", ((TextView) row.findViewById(R.id.service_name)).getText().toString());
        controller.pause().stop().destroy();
        CustomerApi.getInstance().logout();
    }

    private static AlertDialog latestAlert(AlertDialog previous) throws InterruptedException {
        assertTrue(settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().isShowing()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

}
