package app.features;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.connectivity.ConnectivityMonitor;
import testing.AppTest;
import testing.TsvcMaster;

public class CallPanelFeatureTest extends AppTest {
    static final String KEY = "SmsAppSettings.KEY_IS_CALL_WIDGET_ENABLED";

    // Job: a locked feature stays locked while unpaid: the call panel and the offline mode stay on for a paid master and are switched off once the paid status says unpaid.
    @Test
    public void paidSwitchesAreTurnedOffOnceUnpaid() throws Exception {
        TsvcMaster.login("panel@tpay.test");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("salon_preferences", 0);
        prefs.edit().putBoolean(KEY, true).commit();
        ConnectivityMonitor.instance.setOfflineModeEnabled(true);
        backend().setPremium("panel@tpay.test", true);
        TsvcMaster.loadPaidStatus();
        settle();
        assertTrue(prefs.getBoolean(KEY, false));
        assertTrue(ConnectivityMonitor.instance.isOfflineModeEnabled());

        backend().setPremium("panel@tpay.test", false);
        TsvcMaster.loadPaidStatus();
        settle(() -> !prefs.getBoolean(KEY, true));
        assertFalse(prefs.getBoolean(KEY, true));
        settle(() -> !ConnectivityMonitor.instance.isOfflineModeEnabled());
        assertFalse(ConnectivityMonitor.instance.isOfflineModeEnabled());
    }
}
