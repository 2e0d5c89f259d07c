package ipc;

import android.os.RemoteException;

/**
 * A service bound across processes that can be told to let go of what it holds.
 */
public interface RemoteService {
    void release() throws RemoteException;
}
