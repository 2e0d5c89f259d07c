/*
 * Tracks whether a network is active and whether the current user has offline mode on, and pushes
 * the state to listeners. The state starts from a network check at construction; the receiver
 * rewrites it on broadcasts and then calls notifyListeners. Listeners are held weakly, so one that
 * is garbage-collected without being removed is dropped on the next notify or remove pass.
 */
package app.connectivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import app.SalonApp;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.User;

public final class ConnectivityMonitor {

    public static ConnectivityMonitor instance;

    public Context context;

    public enum NetworkState {
        ONLINE,
        OFFLINE,
        LOST
    }

    /**
     * Only the receiver sets LOST, when an ONLINE state finds the network gone; OFFLINE comes only
     * from construction.
     */
    public NetworkState state;

    public ArrayList<WeakReference<ConnectivityListener>> listeners;

    public ConnectivityMonitor(Context context) {
        this.context = context;
        this.state = isNetworkAvailable() ? NetworkState.ONLINE : NetworkState.OFFLINE;
        this.listeners = new ArrayList<WeakReference<ConnectivityListener>>();

        SalonApp app = SalonApp.instance;
        if (app != null) {
            Objects.requireNonNull(app);
        }
    }

    // True only while the network is not online and offline mode is enabled.
    public final boolean isOnlineAvailable() {
        if (isOnlineState()) {
            Objects.requireNonNull(SalonApp.instance);
        } else if (isOfflineModeEnabled()) {
            return true;
        }

        return false;
    }

    /**
     * Without a logged-in user this returns false; otherwise the per-user key (suffix .42 for user
     * id 42) defaults to true, so offline mode counts as on until false is stored.
     */
    public final boolean isOfflineModeEnabled() {
        if (GlobalData.getInstance().getCurrentUser() == null) {
            return false;
        }

        String uidPart = Integer.toString(GlobalData.getInstance().getCurrentUser().getId());
        String key = "ru.dalvetix.managers.offline.e.OFFLINE_MODE_ENABLED." + uidPart;

        return context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).getBoolean(key, true);
    }

    /**
     * With no current user the bare key is written, which isOfflineModeEnabled never reads; commit
     * writes synchronously.
     */
    public final void setOfflineModeEnabled(boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
        String key = "ru.dalvetix.managers.offline.e.OFFLINE_MODE_ENABLED";
        User currentUser = GlobalData.getInstance().getCurrentUser();
        if (currentUser != null) {
            String uidPart = Integer.toString(currentUser.getId());
            key = "ru.dalvetix.managers.offline.e.OFFLINE_MODE_ENABLED" + "." + uidPart;
        }
        prefs.edit().putBoolean(key, enabled).commit();
    }

    public final void addListener(ConnectivityListener listener) {
        listeners.add(new WeakReference<ConnectivityListener>(listener));
    }

    /**
     * Cleared references are removed through the iterator during the pass; a listener added twice
     * is called twice.
     */
    public final void notifyListeners() {
        for (Iterator<WeakReference<ConnectivityListener>> iterator = listeners.iterator(); iterator.hasNext(); ) {
            ConnectivityListener listener = iterator.next().get();
            if (listener != null)
                listener.onConnectivityChanged(state);
            else
                iterator.remove();
        }
    }

    /**
     * Removes every entry equal to the listener, duplicates included, and also any cleared
     * references.
     */
    public final void removeListener(ConnectivityListener listener) {
        for (Iterator<WeakReference<ConnectivityListener>> iterator = listeners.iterator(); iterator.hasNext(); ) {
            ConnectivityListener currentListener = iterator.next().get();
            if (currentListener == null || currentListener.equals(listener)) {
                iterator.remove();
            }
        }
    }

    /**
     * Any active network counts, whether connected or not; a null active network means none.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        return activeNetworkInfo != null;
    }

    /**
     * True when the state is not ONLINE and offline mode is off, the counterpart of the case where
     * isOnlineAvailable returns true.
     */
    public final boolean isOfflineState() {
        return !isOnlineState() && !isOfflineModeEnabled();
    }

    public final boolean isOnlineState() {
        return state == NetworkState.ONLINE;
    }

}
