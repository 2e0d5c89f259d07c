package ru.dalvetix.screens.newclients.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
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
import org.robolectric.shadows.ShadowDialog;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.api.callbacks.CustomerApiTest;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.marketplace.MarketMaster;
import ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;
import testing.AppTest;
import testing.SignedInCustomer;
import testing.TsvcMaster;

public class ClientBookingCardTest extends AppTest {
    // Job: a client books a free slot in the app; the master opens the new booking's card and accepts it.
    @Test
    public void masterAcceptsBookingAClientMade() throws Exception {
        CustomerApiTest.initFacebook();
        long unique = System.nanoTime() % 1_000_000_000L;
        String email = "booked" + unique + "@example.com";
        Master master = TsvcMaster.login(email);
        Service service = new Service();
        service.name = "Маникюр";
        service.price = new BigDecimal("1500");
        service.duration = 1f;
        Service saved = call(cb -> CustomerApi.getInstance().postService(service, cb));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        ScheduleSlots schedule = new ScheduleSlots();
        schedule.day = day.getTime();
        schedule.work_slots = new ArrayList<>(Arrays.asList(40, 41, 42, 43));
        AppTest.<Object>call(cb -> CustomerApi.getInstance().saveSingleSchedule(schedule, cb));
        AppTest.<Master>call(cb -> CustomerApi.getInstance().updateMasterField("moiprofi_nickname", "booked" + unique, cb));
        CustomerApi.getInstance().logout();

        String phone = "79" + unique;
        SignedInCustomer.register(phone, "Ирина");
        String clientKey = CustomerApi.getInstance().getSessionKey();
        MarketMaster market = new MarketMaster();
        market.id = master.id;
        market.moiprofi_nickname = "booked" + unique;
        market.lat_lon = "55.75,37.62";
        MarketMaster.MarketService offered = new MarketMaster.MarketService();
        offered.id = saved.id;
        offered.name = saved.name;
        offered.duration = 1f;
        offered.price_kopeks = new BigDecimal("150000");
        market.services.add(offered);
        CustomerMasterDetailsActivity details = Robolectric.buildActivity(CustomerMasterDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerMasterDetailsActivity.class)
                        .putExtra(CustomerMasterDetailsActivity.marketMasterExtraKey, market)).setup().get();
        TextView slot = (TextView) details.findViewById(R.id.slot1);
        assertTrue(settle(() -> slot.getVisibility() == View.VISIBLE));
        slot.performClick();
        Intent edit = Shadows.shadowOf(details).getNextStartedActivity();
        EditSessionCustomerActivity booking = Robolectric.buildActivity(EditSessionCustomerActivity.class, edit).setup().get();
        booking.findViewById(R.id.confirm_button).performClick();
        // A master the client has no contact of: "is this master new to you?", answered "no".
        assertTrue(settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(settle(booking::isFinishing));
        Event visit = ApiProvider.getApi().getEventsCustomerWithPagination(params(clientKey)).toBlocking().first().events.get(0);
        assertEquals(Event.EventState.waiting, visit.state);

        CustomerApi.getInstance().logout();
        CustomerApiTest.signIn(email, "secret1");
        Intent card = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
                NewClientsSessionActivity.class)).putExtra("event_id", visit.id);
        NewClientsSessionActivity activity = Robolectric.buildActivity(NewClientsSessionActivity.class, card).setup().get();
        assertTrue(settle(() -> activity.progressBar.getVisibility() != View.VISIBLE));
        assertEquals("Ирина", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        activity.findViewById(R.id.button_confirm).performClick();
        assertTrue(settle(() -> activity.sessionController.event != null && activity.sessionController.event.isApproved()));
        assertEquals(Event.EventState.accepted,
                ApiProvider.getApi().getEventCustomer(visit.id, clientKey).toBlocking().first().state);
    }

    private static java.util.Map<String, String> params(String key) {
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("session_key", key);
        return params;
    }

}
