/*
 * Binder callback that receives string messages; calls can throw RemoteException.
 */
package app.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface MessageListener extends IInterface {
    void onMessage(String message) throws RemoteException;
}
