/*
 * Checks the rate-the-app dialog on a client's main screen. customerWithEvents registers a client,
 * saves past sessions locally and opens the main screen on the sessions page, where the dialog
 * appears. rate fills in the stars and confirms. The tests then read what the activity started and
 * ask shouldShowRate whether the prompt may return. Each client is logged out at the end so the
 * next registration starts signed out.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.CustomerApiTest;
import app.customerhome.MainMenuController;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Customer;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.main.CustomerMainActivity;
import testing.AppTest;

public class RatingDialogTest extends AppTest {
    /** A client with that many past sessions opens the main screen on the sessions. */
    static Activity customerWithEvents(String email, int events) throws Exception {
        CustomerApiTest.initFacebook();
        Customer customer = CustomerApiTest.register(email, "secret1");
        for (int i = 0; i < events; i++) {
            Event event = new Event();
            // Ids are derived from the customer id so different clients' events don't collide;
            // they stay unique only while events is below 100.
            event.id = customer.id * 100 + i;
            event.customer_id = customer.id;
            // Session i is dated i + 1 days back (86,400,000 ms per day), so every session lies in
            // the past: with 2 events, one and two days ago.
            event.date = new java.util.Date(System.currentTimeMillis() - (i + 1) * 86_400_000L);
            event.save();
        }
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CustomerMainActivity.class)
                .putExtra(MainMenuController.EXTRA_FRAGMENT_TO_SHOW, R.id.main_menu_sessions);
        return Robolectric.buildActivity(CustomerMainActivity.class, start).setup().get();
    }

    static AlertDialog rate(Activity activity, int stars) {
        // Takes the alert dialog that appeared last, which here is the rating prompt raised while
        // the screen was set up.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RatingBar) dialog.findViewById(R.id.rating)).setRating(stars);
        // The positive button submits the chosen stars; what the screen starts next depends on the
        // count.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    // Job: the rate-the-app dialog: the client's main screen asks for a rating; a top rating opens the store page,
    // and the prompt never comes back.
    @Test
    public void topRatingOpensTheStoreOnce() throws Exception {
        Activity activity = customerWithEvents("rate5@example.com", 2);
        AlertDialog dialog = rate(activity, 5);
        // Confirming closes the dialog.
        assertFalse(dialog.isShowing());
        Intent store = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The view intent points at the app's store page.
        assertTrue(store.getDataString().contains("ru.dalvetix.client"));
        // Clearing the stored last-shown time removes the wait between prompts. The false that
        // follows therefore shows the prompt is off for good after a top rating, not merely
        // postponed.
        activity.getSharedPreferences("rate_alert_prefs", 0).edit().remove("prefs_last_show_time_"
                + ru.dalvetix.model.GlobalData.getInstance().getCustomer().id).commit();
        assertFalse(RatingDialog.shouldShowRate(activity));
        activity.finish();
        CustomerApi.getInstance().logout();
    }

    // A low rating goes to a support e-mail; the prompt waits a week; fewer than two sessions show nothing.
    @Test
    public void lowRatingWritesToSupportAndFewSessionsAskNothing() throws Exception {
        Activity activity = customerWithEvents("rate2@example.com", 2);
        rate(activity, 2);
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The mail intent inside the chooser is addressed to support.
        assertEquals("support@app.example", mail.getData().getSchemeSpecificPart());
        // Right after a low rating, the prompt is held back.
        assertFalse(RatingDialog.shouldShowRate(activity));
        activity.finish();
        CustomerApi.getInstance().logout();

        // Forgets earlier dialogs so the null check below sees only what the next client's screen
        // shows.
        ShadowAlertDialog.reset();
        // A client with a single past session opens and closes the main screen; no rating dialog
        // may appear.
        customerWithEvents("rate0@example.com", 1).finish();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        CustomerApi.getInstance().logout();
    }
}
