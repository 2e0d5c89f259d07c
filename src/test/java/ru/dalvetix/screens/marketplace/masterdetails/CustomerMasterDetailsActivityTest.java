package ru.dalvetix.screens.marketplace.masterdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.api.callbacks.CustomerApi;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.marketplace.MarketMaster;
import ru.dalvetix.model.Master;
import testing.AppTest;
import testing.SignedInCustomer;
import testing.SignedInMaster;

public class CustomerMasterDetailsActivityTest extends AppTest {
    private static int masterWithNickname(String email, String nickname) throws Exception {
        Master master = SignedInMaster.register(email);
        AtomicReference<Object> done = new AtomicReference<>();
        CustomerApi.getInstance().updateMasterField("moiprofi_nickname", nickname, new Callback<Master>() {
            @Override
            public void success(Master saved, Response response) {
                done.set(saved);
            }

            @Override
            public void failure(RetrofitError error) {
                done.set(error);
            }
        });
        assertTrue(settle(() -> done.get() != null));
        return master.id;
    }

    private static CustomerMasterDetailsActivity open(String nickname) {
        MarketMaster marketMaster = new MarketMaster();
        marketMaster.moiprofi_nickname = nickname;
        marketMaster.lat_lon = "55.75,37.62";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerMasterDetailsActivity.class);
        intent.putExtra(CustomerMasterDetailsActivity.marketMasterExtraKey, marketMaster);
        return Robolectric.buildActivity(CustomerMasterDetailsActivity.class, intent).setup().get();
    }

    // Job: a client opens a master's details from the marketplace.
    @Test
    public void opensMasterDetailsByNickname() throws Exception {
        int masterId = masterWithNickname("details1@example.com", "details-one");
        SignedInCustomer.register("79161118001", "Ольга");
        CustomerMasterDetailsActivity activity = open("details-one");
        assertTrue(settle(() -> activity.master != null));
        assertEquals(masterId, activity.master.id);
    }

    // An unknown nickname loads no master.
    @Test
    public void unknownNicknameLoadsNothing() throws Exception {
        SignedInCustomer.register("79161118002", "Ольга");
        CustomerMasterDetailsActivity activity = open("nobody-here");
        settle();
        assertNull(activity.master);
    }
}
