/*
 * Runs an endless loop on its own thread that takes notification ids from the manager's queue and
 * resolves each to an event through the API. For eligible new-client events, it posts work back to
 * the main thread that queues an alarm and schedules new-client tracking. Each pass holds the
 * manager's lock, waits on its condition while offline, and blocks in take until an id arrives.
 * Exceptions other than RetrofitError put the entry back, while a 401 RetrofitError clears the
 * queue and resets the session, and any caught failure is followed by a five-second sleep.
 */
package app.newclients.alarm;

import android.text.TextUtils;

import utils.AppUtils;

import retrofit.RetrofitError;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.IdMatchingPhotoInitializer;
import ru.dalvetix.model.Notification;
import ru.dalvetix.screens.NewClientsSettingsActivity;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.connectivity.ConnectivityMonitor;

import session.SessionController;

import logging.AppLogger;

import sessionqueue.NewClientStateManager;

/**
 * Retrieves events for queued notification ids and hands them over to the alarm
 */
public final class NotificationIdWorker implements Runnable {

    public final NotificationIdManager manager;

    public NotificationIdWorker(NotificationIdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        while (true) {
            // The lock is held for the whole pass and released on each continue or at the end, so
            // every path out of an iteration must unlock exactly once.
            manager.lock.lock();

            // won't work without connection
            while (!ConnectivityMonitor.instance.isOnlineState()) {
                try {
                    manager.workAvailable.await();
                } catch (InterruptedException e) {
                }
            }

            NotificationIdManager.NotificationIdEntry entry = null;
            try {
                // the next entry in this queue, waiting if necessary until an element becomes available
                entry = manager.queue.take();

                // cant process task without session
                if (TextUtils.isEmpty(CustomerApi.getInstance().getSessionKey())) {
                    manager.lock.unlock();
                    continue;
                }

                NewClientAlarmService.log("NotificationIdWorker: processing event");

                final int notificationId = entry.notificationId;

                final SalonsAPI api = ApiProvider.getApi();

                // The list is fetched only when nothing is cached yet, then reused for later
                // entries.
                if (manager.notifications == null) {
                    manager.notifications = api.getNotificationsMaster(1, CustomerApi.getInstance().getSessionKey());
                }

                Notification notification = AppUtils.find(manager.notifications.notifications, new IdMatchingPhotoInitializer(notificationId, 1));
                // On a miss the cache is refreshed once, and an id still missing after that is
                // dropped.
                if (notification == null) {
                    // cached notifications may be outdated, request them again
                    manager.notifications = api.getNotificationsMaster(1, CustomerApi.getInstance().getSessionKey());
                    notification = AppUtils.find(manager.notifications.notifications, new IdMatchingPhotoInitializer(notificationId, 1));
                    if (notification == null) {
                        manager.lock.unlock();
                        continue;
                    }
                }

                // Notifications of any other kind are consumed without an alarm.
                if (notification.kind == Notification.NotificationKind.event_created || notification.kind == Notification.NotificationKind.event_created_by_customer_for_employer) {
                    final Event event = api.getEventMaster(notification.data.id, CustomerApi.getInstance().getSessionKey());
                    final boolean eventForAlarm = (event.thanks_to_moiprofi || event.isNewClientEvent());
                    if (eventForAlarm) {
                        // return to main thread after work has completed
                        manager.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                NotificationIdManager.StatusListener statusListener = manager.listener;
                                // when no more elements left, release lock from service
                                boolean lastInQueue = manager.queue.isEmpty();
                                // The cast requires the manager's listener to be a
                                // NewClientAlarmService.Listener, which is what the service passes
                                // when it creates the manager.
                                NewClientAlarmService.Listener listener = (NewClientAlarmService.Listener) statusListener;
                                NewClientAlarmService.log("Event prepared for alarm: " + event.id);
                                // Outside the alarm window the event is neither queued for the
                                // alarm nor tracked.
                                if (NewClientsSettingsActivity.isWithinAlarmWindow(listener.service)) {
                                    AlarmController alarmController = listener.service.getAlarmController();
                                    AlarmController.AlarmEntry alarmEntry = new AlarmController.AlarmEntry(event.id);
                                    if (!alarmController.queue.contains(alarmEntry)) {
                                        alarmController.queue.add(alarmEntry);
                                    }
                                    // check takes the head of the alarm queue, which may be an
                                    // older entry than this event.
                                    alarmController.check();
                                    // track new client event
                                    NewClientStateManager stateManager = NewClientStateManager.INSTANCE;
                                    NewClientStateManager.QueueEntry eventEntry = new NewClientStateManager.QueueEntry(event.id);
                                    if (!stateManager.queue.contains(eventEntry)) {
                                        stateManager.queue.add(eventEntry);
                                    }
                                    // Removing and re-posting restarts the 60000 ms delay, so a
                                    // burst of events runs the dispatch task once, one minute
                                    // after the last event.
                                    stateManager.handler.removeCallbacks(stateManager.dispatchTask);
                                    stateManager.handler.postDelayed(stateManager.dispatchTask, 60000L);
                                }
                                if (lastInQueue && listener.service.wakeLock.isHeld()) {
                                    listener.service.wakeLock.release();
                                }
                            }
                        });
                    }
                }

            } catch (InterruptedException e) {
            } catch (Exception e) {

                // A 401 discards all pending ids instead of retrying them, and the session reset
                // is posted to the main thread.
                if (e instanceof RetrofitError) {
                    if (((RetrofitError) e).getResponse() != null && ((RetrofitError) e).getResponse().getStatus() == 401) {
                        manager.queue.clear();
                        manager.handler.post(SessionController.resetRunnable); // reset session
                        NewClientAlarmService.log("NotificationIdWorker: unauthorized, queue and session reset");
                    }
                }
                // Push back to queue
                else {
                    // Other exceptions put the entry back at the tail of the queue for a later
                    // pass.
                    manager.queue.add(entry);
                }

                NewClientAlarmService.log("NotificationIdWorker: processing failed");

                AppLogger.instance.logException(e);

                // wait before another attempt
                try {
                    // The pause limits the retry rate, and the manager's lock stays held while it
                    // lasts.
                    Thread.sleep(5000); // five seconds
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }

            // Reached after the catch blocks as well, just before this pass releases the lock.
            NewClientAlarmService.log("NotificationIdWorker: processing successful");
            manager.lock.unlock();
        }
    }
}
