package app.reviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;
import ru.dalvetix.model.marketplace.Review;
import testing.AppTest;
import testing.SignedInCustomer;
import testing.TsvcMaster;

public class RatingActivityTest extends AppTest {
    /** A new client visits the master and leaves a review of the visit. */
    private static void reviewBy(Master master, String phone, int rating) throws Exception {
        SignedInCustomer.register(phone, "Client " + phone);
        Event visit = SignedInCustomer.book(master.id, new java.util.Date(), 12f, 1f);
        Review review = new Review();
        review.event_id = visit.id;
        review.rating = rating;
        review.body = "Visit " + phone;
        assertTrue(TsvcMaster.<Review>ok(cb -> ApiProvider.getApi().postReviewCustomer(review, CustomerApi.getInstance().getSessionKey(), cb)) instanceof Review);
    }

    /** The master signs in again with the login form's call and is loaded as the app does. */
    private static void signInAgain(String phone) throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("phone", phone);
        form.put("password", "secret1");
        TsvcMaster.<User>answer(cb -> CustomerApi.getInstance().signInWithParams(form, cb));
        TsvcMaster.reload();
    }

    // Job: read the reviews and the rating: the mean, the share of good ones, the count and the cards; the count opens the list.
    @Test
    public void showsReviewsAndRating() throws Exception {
        Master master = TsvcMaster.loginWithPhone("79160000911");
        reviewBy(master, "79160000912", 5);
        reviewBy(master, "79160000913", 2);
        signInAgain("79160000911");
        RatingActivity activity = Robolectric.buildActivity(RatingActivity.class).setup().get();
        assertTrue(settle(() -> activity.pagination != null));
        assertEquals("3.5\u2605", activity.ratingValueView.getText().toString());
        assertEquals("50%", activity.percentValueView.getText().toString());
        assertEquals(activity.getResources().getQuantityString(ru.dalvetix.client.R.plurals.reviews_plural, 2, 2),
                activity.reviewsCountView.getText().toString());
        assertEquals(2, activity.reviewListView.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.emptyLayout.getVisibility());
        // The count opens the whole list of reviews.
        activity.reviewsCountView.performClick();
        ReviewListActivity list = Robolectric.buildActivity(ReviewListActivity.class,
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(settle(() -> list.adapter.getItemCount() >= 2));
        assertEquals(View.GONE, list.emptyLayout.getVisibility());
    }

    // Branch: a master without reviews sees the empty layout instead of the list.
    @Test
    public void noReviewsShowsEmptyLayout() throws Exception {
        TsvcMaster.loginWithPhone("79160000914");
        RatingActivity activity = Robolectric.buildActivity(RatingActivity.class).setup().get();
        assertTrue(settle(() -> activity.pagination != null));
        assertEquals(View.VISIBLE, activity.emptyLayout.getVisibility());
        assertEquals(View.GONE, activity.reviewListView.getVisibility());
    }
}
