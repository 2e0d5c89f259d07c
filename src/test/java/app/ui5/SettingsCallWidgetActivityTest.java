/*
 * Checks the call widget settings screen for a paid and an unpaid master, reading the results back
 * from the "salon_preferences" shared preferences. Each test logs in by phone and loads the paid
 * status before the screen opens. The paid test switches the call window on, turns the panel off
 * to see the notification switch turn on, reopens the screen to see the choices kept, then
 * switches it off. The unpaid test sees the switch go back off.
 */
package app.ui5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testing.AppTest;
import testing.TsvcMaster;

public class SettingsCallWidgetActivityTest extends AppTest {
    /**
     * Mode 0 is the private mode; the tests read the same file the screen's choices are expected
     * in.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("salon_preferences", 0);
    }

    /**
     * Each call builds a new screen from an explicit intent and runs it through setup, so it is
     * created, started and resumed.
     */
    private static ActivityController<SettingsCallWidgetActivity> open() {
        return Robolectric.buildActivity(SettingsCallWidgetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsCallWidgetActivity.class)).setup();
    }

    // Job: call widget settings: a paid master switches the call window on and picks how it shows; both are kept.
    @Test
    public void paidMasterSwitchesCallWindowOnAndKeepsItsChoices() throws Exception {
        TsvcMaster.loginWithPhone("79160000621");
        // Premium is set before loadPaidStatus so the status loaded is the paid one.
        backend().setPremium("79160000621", true);
        TsvcMaster.loadPaidStatus();
        ActivityController<SettingsCallWidgetActivity> controller = open();
        SettingsCallWidgetActivity screen = controller.get();
        assertFalse(screen.callWidgetSwitch.isChecked());
        assertEquals(View.GONE, screen.settingsLayout.getVisibility());

        screen.callWidgetSwitch.performClick();
        // The default false makes a missing key fail; settle's result must itself be true.
        assertTrue(settle(() -> prefs().getBoolean("SmsAppSettings.KEY_IS_CALL_WIDGET_ENABLED", false)));
        assertTrue(screen.callWidgetSwitch.isChecked());
        assertEquals(View.VISIBLE, screen.settingsLayout.getVisibility());

        // The panel off with notifications off turns notifications on: one of them stays on.
        screen.callPanelSwitch.performClick();
        assertFalse(screen.callPanelSwitch.isChecked());
        assertTrue(screen.callNotificationSwitch.isChecked());
        // The panel and notification keys are read only after pause and stop.
        controller.pause().stop();
        // Each default is the opposite of the expected value, so a missing key fails.
        assertFalse(prefs().getBoolean("SmsAppSettings.KEY_IS_CALL_PANEL_ENABLED", true));
        assertTrue(prefs().getBoolean("SmsAppSettings.KEY_IS_CALL_NOTIFICATION_ENABLED", false));

        // A second screen, opened fresh, must show the stored choices.
        SettingsCallWidgetActivity again = open().get();
        assertTrue(again.callWidgetSwitch.isChecked());
        assertFalse(again.callPanelSwitch.isChecked());
        assertTrue(again.callNotificationSwitch.isChecked());

        // Switching off is read straight back, with no wait.
        again.callWidgetSwitch.performClick();
        assertFalse(prefs().getBoolean("SmsAppSettings.KEY_IS_CALL_WIDGET_ENABLED", true));
        assertEquals(View.GONE, again.settingsLayout.getVisibility());
    }

    // An unpaid master is refused the call window: the switch goes back off and nothing is stored.
    @Test
    public void unpaidMasterIsRefusedTheCallWindow() throws Exception {
        TsvcMaster.loginWithPhone("79160000622");
        // No premium is set here, so the status loaded is unpaid.
        TsvcMaster.loadPaidStatus();
        SettingsCallWidgetActivity screen = open().get();
        screen.callWidgetSwitch.performClick();
        assertTrue(settle(() -> !screen.callWidgetSwitch.isChecked()));
        // With a default of false, this passes whether the key is absent or stored as false.
        assertFalse(prefs().getBoolean("SmsAppSettings.KEY_IS_CALL_WIDGET_ENABLED", false));
    }
}
