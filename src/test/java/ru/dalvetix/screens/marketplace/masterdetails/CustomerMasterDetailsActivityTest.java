package ru.dalvetix.screens.marketplace.masterdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.math.BigDecimal;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.marketplace.MarketMaster;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.marketplace.Review;
import ru.dalvetix.model.Service;
import testing.AppTest;
import testing.SignedInCustomer;
import testing.TsvcMaster;

public class CustomerMasterDetailsActivityTest extends AppTest {
    private static int masterWithNickname(String email, String nickname) throws Exception {
        Master master = TsvcMaster.login(email);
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

    // Job: a client sees the bonus points that booking the chosen service earns with a master running a loyalty program.
    @Test
    public void showsBonusPointsTheBookingEarns() throws Exception {
        Master master = TsvcMaster.login("details-bonus@example.com");
        AtomicReference<Object> done = new AtomicReference<>();
        Callback<Object> record = new Callback<Object>() {
            @Override
            public void success(Object saved, Response response) {
                done.set(saved == null ? "" : saved);
            }

            @Override
            public void failure(RetrofitError error) {
                done.set(error);
            }
        };
        master.loyalty_program_enabled = true;
        CustomerApi.getInstance().updateCustomerAccount(master, record);
        assertTrue(settle(() -> done.get() != null && !(done.get() instanceof RetrofitError)));
        Service service = new Service();
        service.name = "Маникюр";
        service.price = new BigDecimal("1500");
        service.duration = 1f;
        done.set(null);
        CustomerApi.getInstance().postService(service, (Callback) record);
        assertTrue(settle(() -> done.get() instanceof Service));
        int serviceId = ((Service) done.get()).id;
        masterWithNicknameOf("details-bonus");
        SignedInCustomer.register("79161118003", "Ольга");

        MarketMaster marketMaster = new MarketMaster();
        marketMaster.id = master.id;
        marketMaster.moiprofi_nickname = "details-bonus";
        marketMaster.lat_lon = "55.75,37.62";
        MarketMaster.MarketService offered = new MarketMaster.MarketService();
        offered.id = serviceId;
        offered.name = "Маникюр";
        offered.duration = 1f;
        offered.price_kopeks = new BigDecimal("150000");
        marketMaster.services.add(offered);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerMasterDetailsActivity.class);
        intent.putExtra(CustomerMasterDetailsActivity.marketMasterExtraKey, marketMaster);
        CustomerMasterDetailsActivity activity = Robolectric.buildActivity(CustomerMasterDetailsActivity.class, intent).setup().get();
        assertTrue(settle(() -> activity.master != null));
        TextView added = (TextView) activity.findViewById(R.id.bonus_points_added);
        assertTrue(settle(() -> added.isShown()));
        assertEquals("+150", added.getText().toString());
    }

    private static void masterWithNicknameOf(String nickname) throws Exception {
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
        assertTrue(settle(() -> done.get() instanceof Master));
    }

    // Job: a client reads a master's reviews on the details screen and opens all of them.
    @Test
    public void showsMastersReviewsAndOpensAll() throws Exception {
        Master master = TsvcMaster.login("details-reviews@example.com");
        masterWithNicknameOf("details-reviews");
        SignedInCustomer.register("79161118004", "Ольга");
        String key = CustomerApi.getInstance().getSessionKey();
        JsonObject visit = new JsonObject();
        visit.addProperty("master_id", master.id);
        visit.addProperty("date", "01.12.2026");
        visit.addProperty("start_slot", "10.0");
        visit.addProperty("duration", "1.0");
        JsonObject body = new JsonObject();
        body.add("event", visit);
        Event event = ApiProvider.getApi().postEventCustomer(key, body).toBlocking().first();
        Review review = new Review();
        review.event_id = event.id;
        review.rating = 5;
        review.body = "Отличный мастер";
        AtomicReference<Object> done = new AtomicReference<>();
        ApiProvider.getApi().postReviewCustomer(review, key, new Callback<Review>() {
            @Override
            public void success(Review saved, Response response) {
                done.set(saved);
            }

            @Override
            public void failure(RetrofitError error) {
                done.set(error);
            }
        });
        assertTrue(settle(() -> done.get() instanceof Review));

        CustomerMasterDetailsActivity activity = open("details-reviews");
        ViewGroup shown = (ViewGroup) activity.findViewById(R.id.reviews_container);
        assertTrue(settle(() -> shown.getChildCount() == 1));
        assertEquals("Отличный мастер", ((TextView) shown.getChildAt(0).findViewById(R.id.review_text)).getText().toString());

        activity.findViewById(R.id.all_reviews).performClick();
        Intent all = Shadows.shadowOf(activity).getNextStartedActivity();
        ReviewActivity reviews = Robolectric.buildActivity(ReviewActivity.class, all).setup().get();
        assertTrue(settle(() -> reviews.reviewList.getAdapter() != null && reviews.reviewList.getAdapter().getCount() == 1));
        View row = reviews.reviewList.getAdapter().getView(0, null, reviews.reviewList);
        assertEquals("Отличный мастер", ((TextView) row.findViewById(R.id.review_text)).getText().toString());
        assertEquals("Ольга", ((TextView) row.findViewById(R.id.master_name)).getText().toString());
    }
}
