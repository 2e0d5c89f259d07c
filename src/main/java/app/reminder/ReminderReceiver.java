package app.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import strings.StringUtils;
import logging.AppLogger;
import ru.dalvetix.model.ReminderNotification;
import ru.dalvetix.screens.master_sms.WhatsAppResultActivity;
import ru.dalvetix.screens.master_sms.WhatsappFloatingService;

public final class ReminderReceiver extends BroadcastReceiver {
    /**
     * Intent extra keys that this receiver reads.
     */
    public static final String PARAMS_TYPE = "ReminderReceiver.PARAMS_TYPE";
    public static final String PARAM_EVENT_ID = "ReminderReceiver.PARAM_EVENT_ID";
    public static final String PARAM_PERIOD = "ReminderReceiver.PARAM_PERIOD";
    public static final String PARAMS_MESSAGE = "ReminderReceiver.PARAMS_MESSAGE";
    public static final String PARAMS_ACTION = "ReminderReceiver.PARAMS_ACTION";
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.instance.d("ReminderReceiver", "whatsapp notification receiver triggered");
        // With a notification type the lookup also matches on it
        boolean isMessageNotification = intent.hasExtra(PARAMS_TYPE) && intent.getStringExtra(PARAMS_TYPE) != null;
        // Missing extras default to event id 0 and period −1; executeSingle may yield null, which
        // both branches below check before touching the row.
        ReminderNotification notification = isMessageNotification ? (ReminderNotification) StringUtils.selectFrom(ReminderNotification.class).where("EventId = ? AND Period = ? AND Channel LIKE ? AND NotificationType LIKE ?", intent.getIntExtra(PARAM_EVENT_ID, 0), intent.getIntExtra(PARAM_PERIOD, -1), "whatsapp", intent.getStringExtra(PARAMS_TYPE)).executeSingle() : (ReminderNotification) StringUtils.selectFrom(ReminderNotification.class).where("EventId = ? AND Period = ? AND Channel LIKE ?", intent.getIntExtra(PARAM_EVENT_ID, 0), intent.getIntExtra(PARAM_PERIOD, -1), "whatsapp").executeSingle();
        // Action 1: notification opened
        if (intent.getIntExtra(PARAMS_ACTION, 1) == 1) {
            if (notification != null) {
                notification.used = true;
                notification.save();
            }
            AppLogger.instance.d("ReminderReceiver", "whatsapp notification WhatsAppResultActivity.start");
            int eventId = intent.getIntExtra(PARAM_EVENT_ID, 0);
            int period = intent.getIntExtra(PARAM_PERIOD, -1);
            String message = intent.getStringExtra(PARAMS_MESSAGE);
            Intent resultIntent = new Intent(context, WhatsAppResultActivity.class);
            // NEW_TASK is needed to start an activity from a receiver's context, and CLEAR_TASK
            // replaces any existing task.
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            resultIntent.putExtra("WhatsAppResultActivity.EXTRA_EVENT_ID", eventId);
            resultIntent.putExtra("WhatsAppResultActivity.EXTRA_PERIOD", period);
            resultIntent.putExtra("WhatsAppResultActivity.EXTRA_MESSAGE", message);
            context.startActivity(resultIntent);
        }
        // Action 2: notification dismissed
        if (notification != null && intent.getIntExtra(PARAMS_ACTION, 1) == 2) {
            notification.closed = true;
            notification.save();
            WhatsappFloatingService.scheduleServiceStart(context);
        }
    }

    public static Intent createWhatsAppIntent(String phoneNumber, String message) {
        Intent sendIntent = new Intent();
        // The phone number goes into the URL as given, while the message is form-encoded, with
        // spaces becoming "+".
        String url = "whatsapp://send?phone=" + phoneNumber;
        try {
            url += "&text=" + URLEncoder.encode(message, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the URL has no text parameter, but the message still travels in
            // EXTRA_TEXT.
            e.printStackTrace();
        }
        sendIntent.setData(Uri.parse(url));
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return sendIntent;
    }
}
