package app.ui4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.connectivity.ConnectivityMonitor;
import ru.dalvetix.client.R;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.MainActivityTest;
import ru.dalvetix.screens.NewClientsActivity;
import ru.dalvetix.screens.NewClientsSettingsActivity;
import ru.dalvetix.screens.SettingsOfflineModeActivity;
import ru.dalvetix.screens.loyalty.LoyaltySettingsActivity;
import ru.dalvetix.screens.prepayment.PrepaymentSettingsActivity;
import testing.AppTest;
import testing.Network;
import testing.TsvcMaster;

public class SettingsFragmentScreensTest extends AppTest {
    /** A master's main screen with settings open from the drawer; the row's click starts the screen returned. */
    public static Intent openFromSettings(String login, int row) throws Exception {
        TsvcMaster.login(login);
        Fragment settings = settings();
        settings.getView().findViewById(row).performClick();
        return Shadows.shadowOf(settings.getActivity()).getNextStartedActivity();
    }

    /** The signed-in master (registration then finished) opens the app; the settings shown from the drawer. */
    public static Fragment settings() throws Exception {
        TsvcMaster.finishRegistration();
        MainActivity main = MainActivityTest.launch();
        Fragment settings = MainActivityTest.open(main, R.string.title_settings);
        // The drawer goes (it stops following the signed-in user) before the next test signs in.
        main.getSupportFragmentManager().beginTransaction()
                .remove(main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer)).commitNow();
        return settings;
    }

    // Job: offline mode from settings: switched off, then refused on while unpaid (the switch goes back off), then switched on once paid.
    @Test
    public void offlineModeNeedsThePaidFeature() throws Exception {
        Intent opened = openFromSettings("offline@salon.test", R.id.profile_offline_mode);
        SettingsOfflineModeActivity screen = Robolectric.buildActivity(SettingsOfflineModeActivity.class, opened).setup().get();
        TsvcMaster.loadPaidStatus();
        screen.views.offlineSwitch.setChecked(false);
        assertFalse(ConnectivityMonitor.instance.isOfflineModeEnabled());
        screen.views.offlineSwitch.setChecked(true);
        settle(() -> !screen.views.offlineSwitch.isChecked());
        assertFalse(screen.views.offlineSwitch.isChecked());
        assertFalse(ConnectivityMonitor.instance.isOfflineModeEnabled());

        backend().setPremium("offline@salon.test", true);
        TsvcMaster.loadPaidStatus();
        screen.views.offlineSwitch.setChecked(true);
        settle(() -> ConnectivityMonitor.instance.isOfflineModeEnabled());
        assertTrue(ConnectivityMonitor.instance.isOfflineModeEnabled());
    }

    // Job: new-client alerts from settings: switched on, with the window's start picked in its dialog.
    @Test
    public void newClientAlertsAreSwitchedOnWithTheirWindow() throws Exception {
        Intent opened = openFromSettings("alerts@salon.test", R.id.profile_new_client_notification_settings);
        NewClientsSettingsActivity screen = Robolectric.buildActivity(NewClientsSettingsActivity.class, opened).setup().get();
        screen.alertSwitch.setChecked(true);
        assertTrue(NewClientsSettingsActivity.isAlarmEnabled(screen));
        screen.startTimeLayout.performClick();
        settle();
        Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(40);
        settle();
        assertEquals(40, NewClientsSettingsActivity.getStartTime(screen));
        assertEquals("10:00", screen.startTimeView.getText().toString());
    }

    // Job: the new clients' section from settings shows the marketplace catalogue under its title.
    @Test
    public void newClientsOpenTheCatalogue() throws Exception {
        Intent opened = openFromSettings("newclients@salon.test", R.id.profile_new_clients);
        NewClientsActivity screen = Robolectric.buildActivity(NewClientsActivity.class, opened).setup().get();
        settle();
        assertEquals(screen.getString(R.string.title_new_clients), screen.getTitleText());
        assertTrue(screen.getSupportFragmentManager().getFragments().get(0) instanceof app.callbacks.MarketplaceCatalogueFragment);
    }

    // Job: loyalty and prepayment from settings open online; offline they open nothing and say they need the network.
    @Test
    public void loyaltyAndPrepaymentOpenOnline() throws Exception {
        TsvcMaster.login("online-rows@salon.test");
        Fragment settings = settings();
        ShadowActivity main = Shadows.shadowOf(settings.getActivity());
        main.clearNextStartedActivities(); // the dashboard's hints, opened on the way
        settings.getView().findViewById(R.id.profile_loyalty).performClick();
        assertEquals(LoyaltySettingsActivity.class.getName(), main.getNextStartedActivity().getComponent().getClassName());
        settings.getView().findViewById(R.id.profile_prepayment).performClick();
        assertEquals(PrepaymentSettingsActivity.class.getName(), main.getNextStartedActivity().getComponent().getClassName());

        Network.set(false);
        main.clearNextStartedActivities(); // the dashboard's hints, opened on the way
        settings.getView().findViewById(R.id.profile_prepayment).performClick();
        assertNull(main.getNextStartedActivity());
        assertEquals(settings.getString(R.string.available_online_only), ShadowToast.getTextOfLatestToast());
    }
}
