/*
 * Connectivity listener that starts its UploadManager whenever the network reports ONLINE; other
 * states are ignored, and start does nothing if uploading already runs.
 */
package app.uploader;

import app.connectivity.ConnectivityListener;
import app.connectivity.ConnectivityMonitor;

public class OnlineListener implements ConnectivityListener
{
	public final UploadManager uploader;

	public OnlineListener(UploadManager uploader)
	{
		this.uploader = uploader;
	}

	@Override
	public void onConnectivityChanged(ConnectivityMonitor.NetworkState state)
	{
		if(state == ConnectivityMonitor.NetworkState.ONLINE)
		{
			uploader.start();
		}
	}
}
