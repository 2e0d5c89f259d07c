/*
 * Receives the broadcast that the system chooser sends after a share from ShareDialog, logs the
 * chosen component with the text and phone, and for a WhatsApp choice with a phone number starts a
 * WhatsApp intent for that number built by ReminderReceiver.createWhatsAppIntent.
 */
package share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.SalonApp;
import app.reminder.ReminderReceiver;
import logging.AppLogger;

public final class ShareReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        ComponentName componentName;
        // getExtras is non-null for the broadcast built in ShareDialog because it carries
        // EXTRA_TEXT; the chosen component is added by the system and can be missing.
        componentName = (ComponentName) intent.getExtras().get(Intent.EXTRA_CHOSEN_COMPONENT);
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        String address = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        AppLogger.instance.d("ShareOps", "share with:" + (componentName != null ? componentName.toString() : "") + " text: " + (text != null ? text : "") + " phone: " + (address != null ? address : ""));

        // contains matches both com.whatsapp and com.whatsapp.w4b; without an address there is no
        // chat to open, so only the log line is written.
        if (null != componentName && componentName.getPackageName().contains("com.whatsapp") && !TextUtils.isEmpty(address)) {

            Intent i = ReminderReceiver.createWhatsAppIntent(address, text);
            // NEW_TASK is needed when the fallback receiver context, which is not an activity,
            // starts the intent.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Prefers the activity held by SalonApp.instance and falls back to the receiver's
            // context when it is null.
            Activity currentActivity = SalonApp.instance.activity;

            if (currentActivity != null) {
                currentActivity.startActivity(i);
                AppLogger.instance.d("ShareOps", "WhatsApp share dispatched(getCurrentActivity): " + componentName.toString());
            } else {
                context.startActivity(i);
                AppLogger.instance.d("ShareOps", "WhatsApp share dispatched: " + componentName.toString());
            }

        } else {
            AppLogger.instance.d("ShareOps", "Non whatsapp share: " + (componentName != null ? componentName.toString() : ""));
        }
    }
}
