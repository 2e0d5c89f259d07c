/*
 * Runs on an alarm broadcast, logs it and enqueues work on SalonWorkService with a new, empty
 * intent, so none of the incoming intent's extras are passed on.
 */
package app.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import logging.AppLogger;
import worker.SalonWorkService;

public final class SmsAlarmReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        AppLogger.instance.d("SmsNotificationsManager", "notification receiver alarm");
        Intent iWorkService = new Intent();
        SalonWorkService.enqueue(context, iWorkService);
    }
}
