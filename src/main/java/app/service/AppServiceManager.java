package app.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

import app.ipc.MessageListener;

public final class AppServiceManager {

    /**
     * Set by SalonApp.onCreate.
     */
    public static AppServiceManager instance;

    public Context context;

    public MessageListener listener;

    /** Runnables waiting for the SMS app's service to connect. */
    public final ArrayList<Runnable> pending = new ArrayList<>();

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, final IBinder binder) {
            // Each message goes to the SMS app's service as one string, one-way.
            listener = new MessageListener() {
                @Override
                public void onMessage(String message) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    try {
                        data.writeString(message);
                        binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
                    } finally {
                        data.recycle();
                    }
                }

                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
            bound = true;
            ArrayList<Runnable> ready = new ArrayList<>(pending);
            pending.clear();
            for (Runnable runnable : ready) {
                runnable.run();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;
            listener = null;
        }
    };

    public AppServiceManager(Context context) {
        this.context = context;
    }

    /** Opens the SMS app itself so the user can give it access; the answer comes back under code. */
    public final void requestAccess(Activity activity, int code) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("ru.dalvetix.moiprofisms");
        if (intent != null) {
            activity.startActivityForResult(intent, code);
        }
    }

    /** The SMS app is installed with its service. */
    public final boolean isStarted() {
        return serviceName() != null;
    }

    /** The SMS app's service is connected. */
    public final boolean isReady() {
        return bound && listener != null;
    }

    public final boolean isRunning() {
        throw null;
    }

    public final void runWhenBound(final Runnable runnable) {
        if (bound) {
            runnable.run();
        } else {
            pending.add(runnable);
        }
    }

    /**
     * True when the SMS app's scheduling permission is granted; then binds to its service unless
     * already bound.
     */
    public final boolean tryBind(Context context) {
        if (context.checkSelfPermission("ru.dalvetix.smsautomator.permission.SCHEDULE_SMS") != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        String service = serviceName();
        if (!bound && service != null) {
            this.context.bindService(new Intent().setComponent(new ComponentName("ru.dalvetix.moiprofisms", service)),
                    connection, Context.BIND_AUTO_CREATE);
        }
        return true;
    }

    private String serviceName() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("ru.dalvetix.moiprofisms", PackageManager.GET_SERVICES);
            return info.services == null || info.services.length == 0 ? null : info.services[0].name;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * True when the installed SMS app offers no service to bind to: a version from before the
     * service existed. Not installed counts as not outdated.
     */
    public final boolean isOutdated() {
        try {
            android.content.pm.PackageInfo info = context.getPackageManager()
                    .getPackageInfo("ru.dalvetix.moiprofisms", android.content.pm.PackageManager.GET_SERVICES);
            return info.services == null || info.services.length == 0;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Set while the SMS app's service is connected. */
    public boolean bound;
}
