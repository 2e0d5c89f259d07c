/*
 * Callback through which ConnectivityMonitor pushes its current state to each registered listener.
 */
package app.connectivity;

public interface ConnectivityListener {
    void onConnectivityChanged(ConnectivityMonitor.NetworkState state);
}
