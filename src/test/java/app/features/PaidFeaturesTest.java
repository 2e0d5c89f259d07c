package app.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.CustomerApiTest;
import ru.dalvetix.client.R;
import testing.AppTest;
import testing.TsvcMaster;

public class PaidFeaturesTest extends AppTest {
    static Boolean checkAccess(FragmentActivity activity, String feature) throws InterruptedException {
        AtomicReference<Boolean> result = new AtomicReference<>();
        PaidFeaturesManager.checkAccess(activity, feature, result::set);
        settle(() -> result.get() != null);
        return result.get();
    }

    // Job: the paid-feature dialog: an unpaid master is refused and told so; a paid one passes.
    @Test
    public void unpaidFeatureIsRefusedWithItsDialogUntilPaid() throws Exception {
        CustomerApiTest.initFacebook();
        CustomerApiTest.register("paid@example.com", "secret1");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        TsvcMaster.loadPaidStatus();
        assertFalse(PaidFeaturesManager.isAllowed(activity, "online_ordering"));
        assertEquals(Boolean.FALSE, checkAccess(activity, "online_ordering"));
        PaidFeatureDialog.show(activity.getSupportFragmentManager(), "online_ordering", true);
        settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.paid_features_dialog_title),
                org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());

        backend().setPremium("paid@example.com", true);
        TsvcMaster.loadPaidStatus();
        assertTrue(PaidFeaturesManager.isAllowed(activity, "online_ordering"));
        assertEquals(Boolean.TRUE, checkAccess(activity, "online_ordering"));
        settle();
        assertFalse(dialog.isShowing());
        CustomerApi.getInstance().logout();
    }
}
