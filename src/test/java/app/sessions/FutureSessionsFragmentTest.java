/*
 * Follows a new client's first booking from the booking form to the upcoming visits list. The test
 * confirms the booking, answers the two dialogs that follow, and then builds the main screen from
 * the intent the finishing form started. It checks that the single visit row shows its status and
 * service. latestAlert is the shared wait for the next shown alert; it takes the previous dialog
 * so the same one is never returned twice.
 */
package app.sessions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.api.callbacks.CustomerApi;
import app.menu.SessionsFragment;
import ru.dalvetix.client.R;
import ru.dalvetix.screens.main.CustomerMainActivity;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;
import testing.AppTest;
import testing.SignedInCustomer;

public class FutureSessionsFragmentTest extends AppTest {
    // Job: book a service on a free slot (a master new to the client) and see it, with its state, in one's visits.
    @Test
    public void firstBookingWithANewMasterShowsInUpcomingVisits() throws Exception {
        // The nanosecond suffix gives each run a fresh client name; the service name and price are
        // passed as text.
        EditSessionCustomerActivity booking = SignedInCustomer.newClientOpensBooking(
                "visit" + System.nanoTime() % 1_000_000_000L, "Педикюр", "2000");
        booking.findViewById(R.id.confirm_button).performClick();
        // "Is this master new to you?" answered "yes"; then the first-session notice is confirmed.
        AlertDialog question = latestAlert(null);
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Passing the question makes the wait skip it until the notice replaces it.
        AlertDialog notice = latestAlert(question);
        assertEquals(booking.getString(R.string.session_edit_first_session_dialog_message),
                Shadows.shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The form finishes only once saving is done, so the test waits for it.
        assertTrue(settle(booking::isFinishing));

        // The form starts the main screen on its way out, and the test builds the screen from that
        // intent.
        Intent main = Shadows.shadowOf(booking).getNextStartedActivity();
        ActivityController<CustomerMainActivity> controller = Robolectric.buildActivity(CustomerMainActivity.class, main).setup();
        CustomerMainActivity activity = controller.get();
        SessionsFragment sessions = (SessionsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Once loaded, the booking is the only item in the next-sessions list.
        assertTrue(settle(() -> sessions.nextFragment.adapter != null && sessions.nextFragment.adapter.items.size() == 1));
        // With a header row the first item sits at adapter position 1, otherwise at 0.
        View row = sessions.nextFragment.recyclerView.findViewHolderForAdapterPosition(
                sessions.nextFragment.adapter.hasHeader() ? 1 : 0).itemView;
        assertEquals(activity.getString(R.string.session_state_waiting),
                ((TextView) row.findViewById(R.id.status)).getText().toString());
        assertEquals("Педикюр", ((TextView) row.findViewById(R.id.service_name)).getText().toString());
        // Tearing down the screen and logging out keeps this client out of later tests.
        controller.pause().stop().destroy();
        CustomerApi.getInstance().logout();
    }

    public static AlertDialog latestAlert(AlertDialog previous) throws InterruptedException {
        // ProgressDialog is itself an AlertDialog, so it is excluded explicitly. The dialog must
        // also differ from previous and be showing, so a dismissed dialog or a spinner is never
        // returned.
        assertTrue(settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().isShowing()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
