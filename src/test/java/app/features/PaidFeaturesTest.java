/*
 * Walks the paid-feature gate of online ordering, first as an unpaid master and then after the
 * test backend marks the same e-mail premium and the paid status is loaded again.
 */
package app.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import app.api.callbacks.CustomerApiTest;
import app.ordering.OnlineOrderingActivity;
import ru.dalvetix.client.R;
import testing.AppTest;
import testing.TsvcMaster;

public class PaidFeaturesTest extends AppTest {
    // Job: the paid-feature dialog: an unpaid master who turns online ordering on is refused and told so;
    // once paid the dialog closes and the switch turns it on at the server.
    @Test
    public void unpaidFeatureIsRefusedWithItsDialogUntilPaid() throws Exception {
        CustomerApiTest.initFacebook();
        String email = "paid" + System.nanoTime() + "@example.com";
        TsvcMaster.login(email);
        // The paid status is loaded before the screen opens, so the switch tap meets a known
        // unpaid state.
        TsvcMaster.loadPaidStatus();
        OnlineOrderingActivity activity = Robolectric.buildActivity(OnlineOrderingActivity.class).setup().get();
        settle();
        Switch ordering = activity.findViewById(R.id.ordering_switch);
        ordering.performClick();
        settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.paid_features_dialog_title), Shadows.shadowOf(dialog).getTitle().toString());
        // The refusal leaves the switch off and the server's web-ordering flag false.
        assertFalse(ordering.isChecked());
        assertFalse(TsvcMaster.reload().is_web_ordering);

        backend().setPremium(email, true);
        TsvcMaster.loadPaidStatus();
        settle();
        // Loading the paid status again closes the dialog still on screen.
        assertFalse(dialog.isShowing());
        ordering.performClick();
        // settle returns whether the condition came true; reload throws InterruptedException,
        // which the lambda turns into an AssertionError because it cannot throw it.
        assertTrue(settle(() -> {
            try {
                return TsvcMaster.reload().is_web_ordering;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }));
    }
}
