/*
 * Opens the Avito settings screen through the settings drawer as a signed-in master, flips its
 * switch on and then off, and after each flip checks the backend's master record for the matching
 * integration flag.
 */
package ru.dalvetix.screens.avito;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.dalvetix.client.R;
import app.ui4.SettingsFragmentScreensTest;
import testing.AppTest;
import testing.TsvcMaster;

public class AvitoSettingsActivityTest extends AppTest {
    // Job: from the settings in the main screen's drawer, the master agrees to get clients from Avito, then withdraws.
    @Test
    public void switchesAvitoFromSettings() throws Exception {
        Intent started = SettingsFragmentScreensTest.openFromSettings("avito@tpay.test", R.id.profile_avito);
        AvitoSettingsActivity avito = Robolectric.buildActivity(AvitoSettingsActivity.class, started).setup().get();
        avito.avitoSwitch.setChecked(true);
        assertTrue(settle(() -> agreed("true")));
        avito.avitoSwitch.setChecked(false);
        assertTrue(settle(() -> agreed("false")));
    }

    private static boolean agreed(String value) {
        try {
            // (?s) lets .* cross line breaks, and the optional quote accepts the flag as a string
            // or a bare boolean, so "true" matches both :true and :"true".
            return TsvcMaster.backendGet("/master/me").matches("(?s).*\"is_agree_to_integrate_with_avito\":\"?" + value + ".*");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
