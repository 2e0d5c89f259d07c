/*
 * Background job that handles one notification id and event id passed in the intent. It asks the
 * API whether the notification still describes a newly created, alarm-eligible event and, if so,
 * starts the session screen for that event. The requests run on the job's background thread, while
 * the screen is started by posting to a Handler created with the service. Any failure of either
 * request is logged, and the job ends without showing anything.
 */
package app.newclients.alarm;

import android.content.Intent;
import android.os.Handler;

import androidx.core.app.JobIntentService;

import utils.AppUtils;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;

import logging.AppLogger;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.api.results.NotificationsResult;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.IdMatchPredicate;
import ru.dalvetix.model.Notification;
import ru.dalvetix.screens.NewClientsSettingsActivity;
import ru.dalvetix.screens.newclients.card.NewClientsSessionActivity;

public final class NewClientJobService extends JobIntentService {

    public static final String TAG = "NewClientJobIntentService";
    public static final String EXTRA_NOTIFICATION_ID = "NewClientJobIntentService.EXTRA_NOTIFICATION_ID";
    public static final String EXTRA_EVENT_ID = "NewClientJobIntentService.EXTRA_EVENT_ID";

    /**
     * Created when the service object is constructed, so it is bound to the looper of the thread
     * creating the service. Posting to it moves the activity start off the job's worker thread.
     */
    public final Handler handler = new Handler();

    @Override
    public final void onHandleWork(final Intent intent) {
        // Missing extras default to 0.
        final int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0);
        final int eventId = intent.getIntExtra(EXTRA_EVENT_ID, 0);

        SalonsAPI api = ApiProvider.getApi();

        try {
            if (NewClientsSettingsActivity.isAlarmEnabled(this)) {
                NotificationsResult notificationsResult = api.getNotificationsMaster(1, CustomerApi.getInstance().getSessionKey());
                // If the notification is not in the returned list, the result is null and the job
                // ends without an alarm.
                Notification notification = AppUtils.find(notificationsResult.notifications, new IdMatchPredicate(notificationId, 1));
                // Only the two event-creation kinds lead to an alarm.
                if (notification != null && (notification.kind == Notification.NotificationKind.event_created || notification.kind == Notification.NotificationKind.event_created_by_customer_for_employer)) {
                    // make sure that event should still be processed
                    try {
                        Event event = api.getEventMaster(notification.data.id, CustomerApi.getInstance().getSessionKey());
                        // The event qualifies if either flag is set, and the screen starts only
                        // when the settings also report being within the alarm window.
                        boolean eventForAlarm = event.thanks_to_moiprofi || event.isNewClientEvent();
                        if (eventForAlarm && NewClientsSettingsActivity.isWithinAlarmWindow(getApplicationContext())) {
                            handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    AppLogger.instance.log(TAG, "Starting alarm notifId: " + notificationId + ", eventId: " + eventId);
                                    // The screen is started for the eventId extra from the intent;
                                    // the fetched event only decides whether to start it.
                                    NewClientsSessionActivity.startSessionNotified(NewClientJobService.this, eventId);
                                }
                            });
                        }

                    } catch (Exception e) {
                        // Event request failures are caught here, so they are logged apart from
                        // failures of the notification request.
                        AppLogger.instance.log(TAG, "error while processing event: " + e.toString());
                        AppLogger.instance.logException(e);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.instance.log(TAG, "error while requesting notification: " + e.toString());
            AppLogger.instance.logException(e);
        }
        AppLogger.instance.log(TAG, "onHandleWork finished");
    }
}
