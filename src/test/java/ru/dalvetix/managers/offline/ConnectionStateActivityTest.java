/*
 * Checks that the connection-state screen, opened while online, turns a lost connection into
 * offline mode when its go-offline button is pressed. The screen itself finishes after the switch.
 */
package ru.dalvetix.managers.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.connectivity.ConnectivityMonitor;
import ru.dalvetix.client.R;
import testing.AppTest;
import testing.Network;

public class ConnectionStateActivityTest extends AppTest {
    // Job: on a lost connection the connection-state screen switches the app to offline mode.
    @Test
    public void goOfflineSwitchesALostConnectionToOffline() throws Exception {
        // The network is up while the screen is created and goes down afterwards, so the monitor
        // moves to LOST with the screen already running.
        Network.set(true);
        ConnectionStateActivity activity = Robolectric.buildActivity(ConnectionStateActivity.class).setup().get();
        Network.set(false);
        assertEquals(ConnectivityMonitor.NetworkState.LOST, ConnectivityMonitor.instance.state);
        activity.findViewById(R.id.go_offline_button).performClick();
        settle();
        // The click leaves the shared monitor in OFFLINE, not LOST.
        assertEquals(ConnectivityMonitor.NetworkState.OFFLINE, ConnectivityMonitor.instance.state);
        assertTrue(activity.isFinishing());
    }
}
