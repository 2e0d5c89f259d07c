/*
 * End-to-end test of a client's review of a finished visit. Two accounts are registered: a master
 * and then a client. The client books a visit dated a day ago, the master marks it with action 4,
 * and the client then opens it from the past sessions list. The `review` helper drives the editor
 * from the session screen and feeds its result back. It runs twice, writing and then editing. The
 * backend's review list for the master must then hold a single review with the second values.
 */
package ru.dalvetix.screens.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.CustomerApiTest;
import app.menu.MainMenuTest;
import app.menu.SessionsFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Customer;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.main.CustomerMainActivity;
import ru.dalvetix.screens.sessionview.SessionViewActivity;
import testing.AppTest;
import testing.SignedInCustomer;
import testing.TsvcMaster;

public class ReviewEditActivityTest extends AppTest {
    /** On the booking screen, the review's button opens the editor; the rating and text are saved and handed back. */
    private static void review(SessionViewActivity view, float rating, String text) throws Exception {
        view.findViewById(R.id.edit_review).performClick();
        Intent started = Shadows.shadowOf(view).getNextStartedActivity();
        // The editor is built from the exact intent the session screen started, so it receives the
        // same extras.
        ReviewEditActivity activity = Robolectric.buildActivity(ReviewEditActivity.class, started).setup().get();
        settle();
        activity.ratingBar.setRating(rating);
        activity.reviewText.setText(text);
        activity.findViewById(R.id.save).performClick();
        // `settle` reports whether the condition came true, so a save that never finishes the
        // editor fails here.
        assertTrue(settle(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        // The editor's code and data are delivered as the session screen's activity result. The
        // screen must then show the new rating (to within 0.01) and the new text.
        Shadows.shadowOf(view).receiveResult(started, Shadows.shadowOf(activity).getResultCode(), Shadows.shadowOf(activity).getResultIntent());
        assertEquals(rating, ((RatingBar) view.findViewById(R.id.rating_bar)).getRating(), 0.01f);
        assertEquals(text, ((TextView) view.findViewById(R.id.session_review_text)).getText().toString());
    }

    // Job: review a visit from the client's session screen, then edit it there; the screen shows the review each
    // time, and the master has the one review, changed.
    @Test
    public void writesAndEditsReviewFromSession() throws Exception {
        CustomerApiTest.initFacebook();
        Customer master = CustomerApiTest.register("review-master@example.com", "secret1");
        // After the logout, the second `register` leaves the client signed in, so the booking
        // below is the client's.
        CustomerApi.getInstance().logout();
        CustomerApiTest.register("review-client@example.com", "secret1");
        // 86,400,000 ms is 24 hours, so the visit is dated a day before now and falls into the
        // past list.
        Event visit = SignedInCustomer.book(master.id, new Date(System.currentTimeMillis() - 86_400_000L), 12f, 1f);
        // The master signs in to mark the visit, then the client signs back in to review it.
        CustomerApiTest.signIn("review-master@example.com", "secret1");
        TsvcMaster.<Object>ok(cb -> CustomerApi.getInstance().postEventAction(visit, cb, 4)); // done
        CustomerApiTest.signIn("review-client@example.com", "secret1");

        CustomerMainActivity main = MainMenuTest.openMain(R.id.main_menu_sessions);
        SessionsFragment sessions = (SessionsFragment) MainMenuTest.shown(main);
        // The wait is for the past list to hold exactly this one visit.
        assertTrue(settle(() -> sessions.pastFragment.adapter != null && sessions.pastFragment.adapter.items.size() == 1));
        RecyclerView past = sessions.pastFragment.recyclerView;
        // A `RecyclerView` has no child views until it is measured and laid out; here that is an
        // exact 480 by 1600.
        past.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        past.layout(0, 0, 480, 1600);
        // When the adapter has a header, it takes child 0, so the visit row is child 1.
        past.getChildAt(sessions.pastFragment.adapter.hasHeader() ? 1 : 0).performClick();
        SessionViewActivity view = Robolectric.buildActivity(SessionViewActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        // The review block is shown only once the session screen has loaded a visit it may be
        // reviewed for.
        assertTrue(settle(() -> view.findViewById(R.id.review_layout).getVisibility() == View.VISIBLE));

        review(view, 3f, "Fine");
        // The second call goes through the same button, so it edits the review that already
        // exists.
        review(view, 5f, "Great after all");

        JsonArray reviews = JsonParser.parseString(TsvcMaster.backendGet("/masters/" + master.id + "/reviews")).getAsJsonArray();
        // A count of one shows the edit replaced the first review rather than adding another.
        assertEquals(1, reviews.size());
        JsonObject review = reviews.get(0).getAsJsonObject();
        assertEquals("Great after all", review.get("body").getAsString());
        assertEquals(5, review.get("rating").getAsInt());
    }
}
