package testing;

import android.content.Intent;
import android.view.View;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.CustomerApiTest;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Customer;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.User;
import ru.dalvetix.model.marketplace.MarketMaster;
import ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;

/** Signs a new customer in through the app's own registration call (CustomerApi.signInWithParams). */
public final class SignedInCustomer {
    private SignedInCustomer() {
    }

    public static Customer register(String phone, String name) throws InterruptedException {
        Map<String, String> data = new HashMap<>();
        data.put("name", name);
        data.put("phone", phone);
        data.put("password", "secret1");
        data.put("password_confirmation", "secret1");
        TsvcMaster.<User>answer(cb -> CustomerApi.getInstance().signInWithParams(data, cb));
        return GlobalData.getInstance().getCustomer();
    }

    /** Opens a master's details as the marketplace does: the master's nickname and, when given, a service it offers. */
    public static CustomerMasterDetailsActivity openMaster(int masterId, String nickname, Service offered) {
        MarketMaster market = new MarketMaster();
        market.id = masterId;
        market.moiprofi_nickname = nickname;
        market.lat_lon = "55.75,37.62";
        if (offered != null) {
            MarketMaster.MarketService service = new MarketMaster.MarketService();
            service.id = offered.id;
            service.name = offered.name;
            service.duration = offered.duration;
            service.price_kopeks = offered.price.multiply(new BigDecimal(100));
            market.services.add(service);
        }
        return Robolectric.buildActivity(CustomerMasterDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerMasterDetailsActivity.class)
                        .putExtra(CustomerMasterDetailsActivity.marketMasterExtraKey, market)).setup().get();
    }

    /** On the master's details with the service, taps the first free slot and opens the booking form it starts. */
    public static EditSessionCustomerActivity openBooking(int masterId, String nickname, Service offered)
            throws InterruptedException {
        CustomerMasterDetailsActivity details = openMaster(masterId, nickname, offered);
        View slot = details.findViewById(R.id.slot1);
        if (!AppTest.settle(() -> slot.getVisibility() == View.VISIBLE)) {
            throw new AssertionError("no free slot shown");
        }
        slot.performClick();
        return Robolectric.buildActivity(EditSessionCustomerActivity.class,
                Shadows.shadowOf(details).getNextStartedActivity()).setup().get();
    }

    /**
     * A new master (e-mail and nickname from the given name) offers the service at the price and works four slots two
     * days ahead and the day after; it signs out, a new client registers and opens the booking form on the master's
     * first free slot.
     */
    public static EditSessionCustomerActivity newClientOpensBooking(String nickname, String serviceName, String price)
            throws InterruptedException {
        return newClientOpensBooking(nickname, serviceName, price, 2, 40);
    }

    /** The same, the master working four slots from the first one, days ahead and the day after (and free today at 00:00, a time already past). */
    public static EditSessionCustomerActivity newClientOpensBooking(String nickname, String serviceName, String price,
            int daysAhead, int firstSlot) throws InterruptedException {
        CustomerApiTest.initFacebook();
        Master master = TsvcMaster.login(nickname + "@example.com");
        Service saved = TsvcMaster.service(serviceName, price);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        TsvcMaster.worksOn(day.getTime(), firstSlot, firstSlot + 1, firstSlot + 2, firstSlot + 3);
        day.add(Calendar.DAY_OF_MONTH, 1);
        TsvcMaster.worksOn(day.getTime(), firstSlot, firstSlot + 1, firstSlot + 2, firstSlot + 3);
        TsvcMaster.worksOn(new Date(), 0);
        TsvcMaster.nickname(nickname);
        CustomerApi.getInstance().logout();
        register("77" + System.nanoTime() % 1_000_000_000L, "Вера");
        return openBooking(master.id, nickname, saved);
    }

    /** The signed-in account books a session with the master on the day, as the booking screen sends it. */
    public static Event book(int masterId, Date day, float slot, float duration) throws InterruptedException {
        Event event = new Event();
        event.date = day;
        event.start_slot = slot;
        event.duration = duration;
        event.contact = new Contact();
        Object booked = TsvcMaster.<Object>answer(cb -> CustomerApi.getInstance().postEventToMaster(masterId, event, cb));
        if (!(booked instanceof Event)) {
            throw new AssertionError(String.valueOf(booked));
        }
        return (Event) booked;
    }
}
