/*
 * Covers a client's view of a master's details. Each test sets up a master through TsvcMaster
 * (about text, nickname, services, loyalty), registers a client with SignedInCustomer and opens
 * the details screen through SignedInCustomer.openMaster. The screen loads the master
 * asynchronously, so the tests wait on activity.master or on views filling in before they assert.
 * Follow-up screens (the about text, all reviews, the service chooser) are built by hand from the
 * intent the details screen started, and the chooser's result is fed back with receiveResult.
 */
package ru.dalvetix.screens.marketplace.masterdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.marketplace.Review;
import ru.dalvetix.model.Service;
import testing.AppTest;
import testing.SignedInCustomer;
import testing.TsvcMaster;
import testing.Views;
import ru.dalvetix.screens.common.dialogs.service_selection.ServiceSelectionActivity;

public class CustomerMasterDetailsActivityTest extends AppTest {
    // Job: a client opens a master's details from the marketplace and reads all about the master.
    @Test
    public void opensMasterDetailsByNickname() throws Exception {
        // login returns the signed-in master, whose id is kept to check that the nickname lookup
        // resolves to that same master.
        int masterId = TsvcMaster.login("details1@example.com").id;
        TsvcMaster.nickname("details-one");
        // The about text is saved while the master is signed in, before the client registers, so
        // the client's screen reads it from the server.
        TsvcMaster.<Master>ok(cb -> CustomerApi.getInstance().updateMasterField("about", "Стаж 10 лет", cb));
        SignedInCustomer.register("79161118001", "Ольга");
        // Id 0 and no service are passed, as in every test here that identifies the master only by
        // nickname; the bonus test passes the real id together with a service.
        CustomerMasterDetailsActivity activity = SignedInCustomer.openMaster(0, "details-one", null);
        assertTrue(settle(() -> activity.master != null));
        assertEquals(masterId, activity.master.id);
        assertEquals(activity.getString(R.string.catalogue_profile_book), ((TextView) activity.findViewById(R.id.confirm_button)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.reviews).getVisibility()); // no reviews yet: no count, no stars
        activity.findViewById(R.id.about_read_more).performClick();
        // The about screen is built from the intent the read-more click started, and its text view
        // must hold the saved about text.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Стаж 10 лет", ((TextView) about.findViewById(com.facebook.R.id.text)).getText().toString());
    }

    // An unknown nickname loads no master: the client is told it was not found.
    @Test
    public void unknownNicknameLoadsNothing() throws Exception {
        SignedInCustomer.register("79161118002", "Ольга");
        CustomerMasterDetailsActivity activity = SignedInCustomer.openMaster(0, "nobody-here", null);
        String notFound = activity.getString(R.string.error_message_error_404);
        // The 404 message is read from resources before the wait, and the wait needs all three
        // conditions: a dialog exists, it is showing, and its message equals that string.
        assertTrue(settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && notFound.equals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
        // master stays null because nothing was loaded for the nickname.
        assertNull(activity.master);
    }

    // Job: a client sees the bonus points that booking the chosen service earns with a master running a loyalty program.
    @Test
    public void showsBonusPointsTheBookingEarns() throws Exception {
        Master master = TsvcMaster.login("details-bonus@example.com");
        // The flag is set on the returned master and sent back with updateCustomerAccount, so the
        // server has the program on before the service is created.
        master.loyalty_program_enabled = true;
        TsvcMaster.<Object>ok(cb -> CustomerApi.getInstance().updateCustomerAccount(master, cb));
        Service service = TsvcMaster.service("Маникюр", "1500");
        TsvcMaster.nickname("details-bonus");
        SignedInCustomer.register("79161118003", "Ольга");

        // Here both the master id and the service are passed, and the screen shows what booking
        // that service earns: for the 1500 service the label reads +150.
        CustomerMasterDetailsActivity activity = SignedInCustomer.openMaster(master.id, "details-bonus", service);
        assertTrue(settle(() -> activity.master != null));
        TextView added = (TextView) activity.findViewById(R.id.bonus_points_added);
        // isShown needs the label and all of its parents to be visible, so the wait covers the
        // label appearing once the bonus has loaded.
        assertTrue(settle(() -> added.isShown()));
        assertEquals("+150", added.getText().toString());
    }

    // Job: a client reads a master's reviews on the details screen and opens all of them.
    @Test
    public void showsMastersReviewsAndOpensAll() throws Exception {
        Master master = TsvcMaster.login("details-reviews@example.com");
        TsvcMaster.nickname("details-reviews");
        SignedInCustomer.register("79161118004", "Ольга");
        // A review needs a visit by this client, so the client's session key is used to post an
        // event with the master and then a review of that event.
        String key = CustomerApi.getInstance().getSessionKey();
        JsonObject visit = new JsonObject();
        visit.addProperty("master_id", master.id);
        visit.addProperty("date", "01.12.2026");
        visit.addProperty("start_slot", "10.0");
        visit.addProperty("duration", "1.0");
        JsonObject body = new JsonObject();
        body.add("event", visit);
        // toBlocking().first() waits for the RxJava call to return the created event, whose id the
        // review then refers to.
        Event event = ApiProvider.getApi().postEventCustomer(key, body).toBlocking().first();
        Review review = new Review();
        review.event_id = event.id;
        review.rating = 5;
        review.body = "Отличный мастер";
        // ok returns what the callback delivered, and the instanceof check fails on an error
        // object or null.
        assertTrue(TsvcMaster.<Review>ok(cb -> ApiProvider.getApi().postReviewCustomer(review, key, cb)) instanceof Review);

        CustomerMasterDetailsActivity activity = SignedInCustomer.openMaster(0, "details-reviews", null);
        ViewGroup shown = (ViewGroup) activity.findViewById(R.id.reviews_container);
        // reviews_container fills after loading, so its child count is awaited; one posted review
        // gives one row.
        assertTrue(settle(() -> shown.getChildCount() == 1));
        assertEquals("Отличный мастер", ((TextView) shown.getChildAt(0).findViewById(R.id.review_text)).getText().toString());

        // The reviews label now holds the count 1, whereas the first test, with no reviews, finds
        // it gone.
        assertEquals("1", ((TextView) activity.findViewById(R.id.reviews)).getText().toString());
        assertEquals(activity.getString(R.string.catalogue_profile_all_reviews), ((TextView) activity.findViewById(R.id.all_reviews)).getText().toString());
        activity.findViewById(R.id.all_reviews).performClick();
        Intent all = Shadows.shadowOf(activity).getNextStartedActivity();
        // ReviewActivity loads its own list, so the wait needs an adapter holding one item before
        // getView builds that row to read.
        ReviewActivity reviews = Robolectric.buildActivity(ReviewActivity.class, all).setup().get();
        assertTrue(settle(() -> reviews.reviewList.getAdapter() != null && reviews.reviewList.getAdapter().getCount() == 1));
        View row = reviews.reviewList.getAdapter().getView(0, null, reviews.reviewList);
        assertEquals("Отличный мастер", ((TextView) row.findViewById(R.id.review_text)).getText().toString());
        // The row's master_name view holds the review author's name, which here is the client's.
        assertEquals("Ольга", ((TextView) row.findViewById(R.id.master_name)).getText().toString());
    }

    // Job: a client picks two services on the master's list of all services; they come back checked.
    @Test
    public void choosesServicesFromAllServices() throws Exception {
        TsvcMaster.login("details-all@example.com");
        // Services sit in a group of the catalogue, as the service screen requires.
        int group = TsvcMaster.<List<ProfGroup>>ok(cb -> CustomerApi.getInstance().getMasterKindsGroups(cb)).get(0).id;
        for (String name : new String[] {"Маникюр", "Педикюр", "Стрижка"}) {
            Service service = new Service();
            service.name = name;
            service.price = new java.math.BigDecimal("1500");
            service.duration = 1f;
            service.group_id = group;
            // Each pass posts a new Service object, so every lambda captures its own service.
            TsvcMaster.<Service>ok(cb -> CustomerApi.getInstance().postService(service, cb));
        }
        TsvcMaster.nickname("details-all");
        SignedInCustomer.register("79161118005", "Ольга");
        CustomerMasterDetailsActivity activity = SignedInCustomer.openMaster(0, "details-all", null);
        View all = activity.findViewById(R.id.services_layout);
        // all_services is looked up inside services_layout and exists only once the services have
        // loaded, which is why the wait checks that it exists.
        assertTrue(settle(() -> all.findViewById(R.id.all_services) != null));
        all.findViewById(R.id.all_services).performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        ServiceSelectionActivity chooser = Robolectric.buildActivity(ServiceSelectionActivity.class, started).setup().get();
        RecyclerView rows = chooser.findViewById(R.id.service_list);
        assertTrue(settle(() -> rows.getAdapter().getItemCount() > 1));
        // RecyclerView creates no child views until it is measured and laid out; a 1000 by 3000
        // layout gives the rows room, so Views.withText can find them by text.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        for (String name : new String[] {"Педикюр", "Стрижка"}) {
            ((View) Views.withText(rows, name).getParent()).performClick();
        }
        chooser.findViewById(R.id.confirm).performClick();
        assertTrue(chooser.isFinishing());
        // The chooser's result code and intent are handed back to the details screen by hand,
        // since the two activities were built separately.
        Shadows.shadowOf(activity).receiveResult(started, Shadows.shadowOf(chooser).getResultCode(), Shadows.shadowOf(chooser).getResultIntent());
        settle();
        List<String> chosen = new ArrayList<>();
        for (Service service : activity.getScreenModel().services) {
            chosen.add(service.name);
        }
        // The screen model's services come back in the order they were tapped, and Маникюр, never
        // tapped, is absent.
        assertEquals(List.of("Педикюр", "Стрижка"), chosen);
    }
}
