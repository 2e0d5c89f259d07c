package ru.dalvetix.screens.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Master;
import testing.AppTest;
import testing.SignedInCustomer;
import testing.TsvcMaster;

public class ReviewEditActivityTest extends AppTest {
    private static ReviewEditActivity.ReviewExtra save(ReviewEditActivity.ReviewExtra extra, float rating, String text) throws Exception {
        ReviewEditActivity activity = Robolectric.buildActivity(ReviewEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReviewEditActivity.class)
                        .putExtra(ReviewEditActivity.reviewExtraKey, extra)).setup().get();
        activity.ratingBar.setRating(rating);
        activity.reviewText.setText(text);
        activity.findViewById(R.id.save).performClick();
        assertTrue(settle(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        return Shadows.shadowOf(activity).getResultIntent().getParcelableExtra(ReviewEditActivity.reviewExtraKey);
    }

    // Job: review a visit from the client's session screen, then edit it; the master has the one review, changed.
    @Test
    public void writesAndEditsReviewFromSession() throws Exception {
        Master master = TsvcMaster.loginWithPhone("79160000991");
        SignedInCustomer.register("79160000992", "Olga");
        Event visit = SignedInCustomer.book(master.id, new java.util.Date(), 12f, 1f);

        ReviewEditActivity.ReviewExtra written = save(new ReviewEditActivity.ReviewExtra(visit.id, null), 3f, "Fine");
        assertTrue(written.reviewId > 0);
        assertEquals(3, written.rating);
        ReviewEditActivity.ReviewExtra edited = save(written, 5f, "Great after all");
        assertEquals(written.reviewId, edited.reviewId);

        JsonArray reviews = JsonParser.parseString(TsvcMaster.backendGet("/masters/" + master.id + "/reviews")).getAsJsonArray();
        assertEquals(1, reviews.size());
        JsonObject review = reviews.get(0).getAsJsonObject();
        assertEquals("Great after all", review.get("body").getAsString());
        assertEquals(5, review.get("rating").getAsInt());
    }
}
