/*
 * Android service that drives the new-client alarm through three intent actions: adding a
 * notification id for the background worker to resolve, clearing a pending alarm for an event, and
 * checking whether to show the alarm. Notification ids go into the NotificationIdManager queue.
 * Its worker thread starts lazily on the first add and later hands prepared events back through
 * the Listener to this service's AlarmController. A partial wake lock is acquired for up to ten
 * minutes when an id arrives, and the worker's callback releases it once that queue is empty.
 */
package app.newclients.alarm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import app.connectivity.ConnectivityMonitor;

import logging.AppLogger;

import ru.dalvetix.screens.NewClientsSettingsActivity;

public final class NewClientAlarmService extends Service {

    public static final String ACTION_ADD_NOTIFICATION          = "ru.dalvetix.push.newclients.NewClientAlarmService.ACTION_ADD_NOTIFICATION";
    public static final String ACTION_CLEAR_ALARM               = "ru.dalvetix.push.newclients.NewClientAlarmService.ACTION_CLEAR_ALARM";
    public static final String ACTION_CHECK_SHOW_NOTIFICATION   = "ru.dalvetix.push.newclients.NewClientAlarmService.ACTION_CHECK_SHOW_NOTIFICATION";

    public static final String EXTRA_NOTIFICATION_ID            = "ru.dalvetix.push.newclients.NewClientAlarmService.EXTRA_NOTIFICATION_ID";
    public static final String EXTRA_EVENT_ID                   = "ru.dalvetix.push.newclients.NewClientAlarmService.EXTRA_EVENT_ID";

    public NotificationIdManager notificationQueue;
    public AlarmController alarmController;
    public PowerManager.WakeLock wakeLock;

    public static void log(String text) {
        AppLogger.instance.log("NewClientAlarmService", text);
    }

    @Override
    public final int onStartCommand(final Intent intent, int flags, int startId) {
        // The wake lock is created once per service instance, before the null-intent check, so the
        // add branch and the worker callback can rely on it.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:NewClientAlarmService");
        }

        // A null intent carries no action, so nothing is done and the system is told not to
        // restart the service for it.
        if (intent == null) return START_NOT_STICKY;

        switch (intent.getAction()) {
            case ACTION_CHECK_SHOW_NOTIFICATION:
                getAlarmController().check();
                break;
            case ACTION_ADD_NOTIFICATION:
                // When the alarm setting is off, the id is dropped and the service stops itself.
                if (NewClientsSettingsActivity.isAlarmEnabled(this)) {
                    if (notificationQueue == null) {
                        notificationQueue = new NotificationIdManager(getFilesDir().getAbsolutePath(), new Listener());
                    }

                    // Ids of 0 or below are ignored, including a missing extra, which defaults to
                    // 0.
                    if (intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0) > 0) {
                        log("received notification for notificationId: " + intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0));

                        // Releasing before acquiring restarts the 600000 ms (10 min) timeout for
                        // each new id instead of stacking reference-counted holds on the lock.
                        if (wakeLock.isHeld()) {
                            wakeLock.release();
                        }
                        wakeLock.acquire(600000);

                        NotificationIdManager manager = notificationQueue;
                        int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0);
                        // The worker awaits workAvailable, so the condition is made from the
                        // manager's lock before the thread starts. Registering the manager for
                        // connectivity changes lets it signal that condition when the device comes
                        // online.
                        if (manager.worker == null) {
                            // lazy start of the worker, woken up when connectivity returns
                            ConnectivityMonitor.instance.addListener(manager);
                            manager.workAvailable = manager.lock.newCondition();

                            manager.worker = new Thread(new NotificationIdWorker(manager), "NotificationIdWorker");
                            manager.worker.start();
                        }

                        NotificationIdManager.NotificationIdEntry entry = new NotificationIdManager.NotificationIdEntry(notificationId);
                        // NotificationIdEntry equality is by id, so an id already waiting is not
                        // queued twice.
                        if (!manager.queue.contains(entry)) {
                            manager.queue.add(entry);
                        }
                    }
                } else {
                    stopSelf();
                    return START_NOT_STICKY;
                }
                break;
            case ACTION_CLEAR_ALARM: {
                int eventId = intent.getIntExtra(EXTRA_EVENT_ID, 0);
                if (eventId > 0) {
                    AlarmController controller = getAlarmController();
                    AlarmController.AlarmEntry entry = new AlarmController.AlarmEntry(eventId);
                    // Removing the event's entry keeps a later check from showing its alarm, and
                    // once no alarm entries remain the service stops.
                    if (controller.queue.contains(entry)) {
                        controller.queue.remove(entry);
                    }
                    if (controller.queue.isEmpty()) {
                        controller.service.stopSelf();
                    }
                }
                break;
            }
        }

        return START_STICKY;
    }

    /**
     * Gives the worker a handle back to this service instance. The worker casts its StatusListener
     * to this class to reach the service's alarm controller and wake lock.
     */
    public class Listener implements NotificationIdManager.StatusListener {

        public final NewClientAlarmService service = NewClientAlarmService.this;
    }

    /**
     * Created lazily, so the persisted alarm queue is loaded only when first needed. The check
     * action, the clear action and the worker's callback all go through here.
     */
    public final AlarmController getAlarmController() {
        if (alarmController == null) {
            alarmController = new AlarmController(this);
        }
        return alarmController;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
    }
}
