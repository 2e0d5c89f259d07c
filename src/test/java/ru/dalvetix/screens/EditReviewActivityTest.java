/*
 * Robolectric tests of the visit review form. Each test logs in a master, registers a customer and
 * books a visit with that master. It then opens EditReviewActivity for that visit, saves through
 * the accept item, and reopens the form for the same visit. The first test checks that a second
 * save replaces the review on the server. The second checks when the accept item is shown, through
 * acceptShown.
 */
package ru.dalvetix.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Master;
import testing.AppTest;
import testing.SignedInCustomer;
import testing.TsvcMaster;

public class EditReviewActivityTest extends AppTest {
    /**
     * The form is opened by the visit's event id; settle lets it load any review already saved for
     * that visit.
     */
    private static EditReviewActivity open(Event visit) throws Exception {
        EditReviewActivity activity = Robolectric.buildActivity(EditReviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditReviewActivity.class)
                        .putExtra(EditReviewActivity.EVENT_ID_EXTRA, visit.id)).setup().get();
        settle();
        return activity;
    }

    /** Whether the form's menu, as the activity builds and prepares it, shows the accept item. */
    private static boolean acceptShown(EditReviewActivity activity) {
        // A fresh menu is built and prepared on each call, so the visibility reflects the form's
        // state at that moment.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.action_accept).isVisible();
    }

    // Job: write the review of a visit, then open it again and edit it; the master holds the one review.
    @Test
    public void writesAndEditsReviewOfVisit() throws Exception {
        Master master = TsvcMaster.loginWithPhone("79160000905");
        SignedInCustomer.register("79160000906", "Olga");
        // The customer books the visit with the master, and the review is then written for that
        // visit.
        Event visit = SignedInCustomer.book(master.id, new java.util.Date(), 12f, 1f);

        EditReviewActivity written = open(visit);
        written.ratingBar.setRating(4);
        written.reviewText.setText("Good manicure");
        written.onOptionsItemSelected(new RoboMenuItem(R.id.action_accept));
        assertTrue(settle(written::isFinishing));

        // Reopening for the same visit must load the saved text and rating into the form.
        EditReviewActivity edited = open(visit);
        assertEquals("Good manicure", edited.reviewText.getText().toString());
        // The bar's progress is compared with the rating of 4 set above.
        assertEquals(4, edited.ratingBar.getProgress());
        edited.reviewText.setText("Great manicure");
        edited.ratingBar.setRating(5);
        edited.onOptionsItemSelected(new RoboMenuItem(R.id.action_accept));
        assertTrue(settle(edited::isFinishing));

        // The reviews are read raw from the server's public list for the master.
        JsonArray reviews = JsonParser.parseString(TsvcMaster.backendGet("/masters/" + master.id + "/reviews"))
                .getAsJsonArray();
        // Two saves leave one review, so the edit replaced the first rather than adding a second.
        assertEquals(1, reviews.size());
        JsonObject review = reviews.get(0).getAsJsonObject();
        assertEquals("Great manicure", review.get("body").getAsString());
        assertEquals(5, review.get("rating").getAsInt());
        // The review is attributed to the customer registered above.
        assertEquals("Olga", review.getAsJsonObject("customer").get("name").getAsString());
    }

    // Rule: saving is offered only for a text, and for a loaded review only once it differs.
    @Test
    public void acceptIsOfferedOnlyForAChange() throws Exception {
        Master master = TsvcMaster.loginWithPhone("79160000903");
        SignedInCustomer.register("79160000904", "Ivan");
        Event visit = SignedInCustomer.book(master.id, new java.util.Date(), 12f, 1f);
        EditReviewActivity written = open(visit);
        // A new form with no text does not offer saving.
        assertTrue(!acceptShown(written));
        written.reviewText.setText("Fine");
        assertTrue(acceptShown(written));
        written.onOptionsItemSelected(new RoboMenuItem(R.id.action_accept));
        assertTrue(settle(written::isFinishing));

        EditReviewActivity reopened = open(visit);
        // A loaded review that is unchanged does not offer saving, and changing only the rating is
        // enough to offer it.
        assertTrue(!acceptShown(reopened));
        reopened.ratingBar.setRating(2);
        assertTrue(acceptShown(reopened));
    }
}
