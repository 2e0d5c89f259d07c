/*
 * Shows a connection-state screen whose button moves the shared ConnectivityMonitor from LOST to
 * OFFLINE, tells its listeners and closes the screen. The screen also closes itself when the base
 * activity asks to hide the offline banner.
 */
package ru.dalvetix.managers.offline;

import android.os.Bundle;
import android.view.View;

import app.connectivity.ConnectivityMonitor;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.BaseOfflineActivity;

public class ConnectionStateActivity extends BaseOfflineActivity
{
	@Override
	public final void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_connection_state );
		findViewById( R.id.go_offline_button ).setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				ConnectivityMonitor monitor = ConnectivityMonitor.instance;
				// Only a lost connection is switched to offline mode
				if( monitor.state == ConnectivityMonitor.NetworkState.LOST )
				{
					monitor.state = ConnectivityMonitor.NetworkState.OFFLINE;
					monitor.notifyListeners();
				}
				// The screen finishes in every state, so the button closes it even when the
				// monitor was not LOST.
				finish();
			}
		} );
	}

	@Override
	public final void hideOfflineBanner()
	{
		finish();
	}
}
