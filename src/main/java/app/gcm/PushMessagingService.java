/*
 * Turns the fields of a push notification into the Intent that opens the right screen when the
 * user taps it. The choice takes three paths. With no target and a URL available, it opens a web
 * view. With a target string, a switch picks the screen and its extras. Otherwise it falls back to
 * the main screen. The "send_whatsapp" target starts an activity at once and returns null instead
 * of an Intent. Each non-null result gets the notification id, an optional event id and the same
 * task flags.
 */
package app.gcm;

import keys.KeyBuilder;
import strings.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.reminder.ReminderReceiver;

import com.google.firebase.messaging.FirebaseMessagingService;

import utils.AppUtils;

import java.util.ArrayList;

import app.payment2.CardAddController;

import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.SettingsMasterWebOrderingActivity;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.avito.AvitoSettingsActivity;
import ru.dalvetix.screens.prepayment.PrepaymentSettingsActivity;
import ru.dalvetix.screens.schedule_reminder.ScheduleRemindActivity;

public final class PushMessagingService extends FirebaseMessagingService {

    public static final int defaultTarget = 0;

    /**
     * notificationUrlStr is parsed as a list of URLs. barbershopUrl takes priority over that list
     * as the web target. offerId is used only by "open_offer", and note only by "send_whatsapp".
     */
    public static Intent buildNotificationIntent(Context context, int notificationId, String notificationUrlStr, int eventId,
                                                 String target, String barbershopUrl, int offerId, String note) {
        Class cls = null;
        Intent intent;
        // Starts empty, so the size check below is false when no URL string was given.
        ArrayList<String> urlList = new ArrayList<>();

        if (!TextUtils.isEmpty(notificationUrlStr)) {
            urlList = AppUtils.parseList(notificationUrlStr);
        }

        // This branch needs an empty target. A non-empty target always goes to the switch, even
        // when URLs are present.
        if (TextUtils.isEmpty(target) && (urlList.size() > 0 || !AppUtils.isNullOrEmpty(barbershopUrl))) {
            String url = "";

            if (AppUtils.isNullOrEmpty(barbershopUrl)) {
                url = urlList.get(0);
            } else {
                url = barbershopUrl;
            }

            if (!url.startsWith("http")) {
                url = KeyBuilder.join("http://", url);
            }

            cls = WebViewActivity.class;
            intent = new Intent(context, cls);
            intent.putExtra("url_extra", url);
        } else if (!TextUtils.isEmpty(target)) {
            switch (target) {
                case "open_masters_me":
                    cls = WebViewActivity.class;
                    // The session key is appended after "&session_key=", so barbershopUrl is
                    // expected to carry a query string already.
                    String myUrl = KeyBuilder.withSessionKey(KeyBuilder.appendParam(barbershopUrl, "&session_key="));
                    intent = new Intent(context, cls);
                    intent.putExtra("url_extra", myUrl);
                    break;
                case "open_cabinet":
                    cls = WebViewActivity.class;
                    String url = KeyBuilder.withSessionKey(StringUtils.newBuilder("https://app.example/masters/me?session_key="));
                    intent = new Intent(context, cls);
                    intent.putExtra("url_extra", url);
                    break;
                case "open_sms_settings":
                    cls = MainActivity.class;
                    intent = new Intent(context, cls);
                    intent.putExtra("sms_settings", "true");
                    intent.putExtra("skip_contact_request", true);
                    break;
                case "open_new_customers":
                    cls = MainActivity.class;
                    intent = new Intent(context, cls);
                    intent.putExtra("new_clients", "true");
                    intent.putExtra("skip_contact_request", true);
                    break;
                case "open_event_confirmation":
                    cls = MainActivity.class;
                    intent = new Intent(context, cls);
                    intent.putExtra("skip_contact_request", true);
                    break;
                case "open_ordering_settings":
                    cls = SettingsMasterWebOrderingActivity.class;
                    intent = new Intent(context, cls);
                    break;
                case "open_service_payment_settings":
                    cls = PrepaymentSettingsActivity.class;
                    intent = new Intent(context, cls);
                    o4.c.b().f(new CardAddController.RefreshEvent());
                    break;
                case "open_offer":
                    cls = MainActivity.class;
                    intent = new Intent(context, cls);
                    intent.putExtra("start_with_offers", "true");
                    intent.putExtra("offer_id", offerId);
                    break;
                case "open_offer_list":
                    cls = MainActivity.class;
                    intent = new Intent(context, cls);
                    intent.putExtra("start_with_offers", "true");
                    break;
                case "avito":
                    cls = AvitoSettingsActivity.class;
                    intent = new Intent(context, cls);
                    break;
                case "open_schedule_reminder":
                    // cls is left unset here. Only the Intent is used after the switch, so the
                    // result is unaffected.
                    intent = new Intent(context, ScheduleRemindActivity.class);
                    break;
                case "date_event_notice_reminder":
                case "send_reminder":
                    cls = MainActivity.class;
                    intent = new Intent(context, cls);
                    intent.putExtra("group_notifications", true);
                    intent.putExtra("EXTRA_SHARE_NOTIFICATION_ID", notificationId);
                    break;
                case "send_whatsapp":
                    // The chat screen is launched directly from this context. Any launch failure
                    // is printed and swallowed, and null is returned either way, so callers must
                    // handle a null Intent.
                    intent = null;
                    try {
                        context.startActivity(ReminderReceiver.createWhatsAppIntent(note, notificationUrlStr));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;
                // An unrecognised target opens the main screen exactly as the no-target, no-URL
                // path does.
                default:
                    cls = MainActivity.class;
                    intent = new Intent(context, cls);
                    intent.putExtra("skip_contact_request", true);
                    break;
            }
        } else {
            cls = MainActivity.class;
            intent = new Intent(context, cls);
            intent.putExtra("skip_contact_request", true);
        }

        // Zero means "no event", so the extra is left out and receivers see it as absent rather
        // than 0.
        if (eventId != 0) {
            intent.putExtra("event_id", eventId);
        }

        intent.putExtra("notification_id", notificationId);
        // NEW_TASK is needed because the Intent may be started from a non-activity context.
        // CLEAR_TOP brings an existing instance of the target screen to the front instead of
        // stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

}
