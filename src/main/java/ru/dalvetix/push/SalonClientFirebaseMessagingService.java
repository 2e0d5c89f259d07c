package ru.dalvetix.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Map;

import app.customerhome.MainMenuController;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.main.CustomerMainActivity;
import ru.dalvetix.screens.webview.CustomerWebViewActivity;

/**
 * Push messages of the client's side. The static helpers read a message's fields from its data
 * map (the extras a tapped notification brings to CustomerMainActivity) and build the screen the
 * message opens: its link in the web view, or else the notification list of the main screen.
 */
public final class SalonClientFirebaseMessagingService extends FirebaseMessagingService {

    public static int getCategory(Map<String, String> data) {
        return parseInt(data.get("category"), 0);
    }

    public static String getTitle(Map<String, String> data) {
        return data.get("title");
    }

    public static String getSubtitle(Map<String, String> data) {
        return data.get("subtitle");
    }

    public static String getDeepLink(Map<String, String> data) {
        return data.get("deep_link");
    }

    public static int getPriority(Map<String, String> data) {
        return parseInt(data.get("priority"), 0);
    }

    public static Intent createIntent(Context context, int priority, int notificationId, String message, int category,
                                      String title, String subtitle, String deepLink) {
        Intent intent;
        if (!TextUtils.isEmpty(deepLink)) {
            intent = new Intent(context, CustomerWebViewActivity.class);
            intent.putExtra("url_extra", deepLink);
        } else {
            intent = new Intent(context, CustomerMainActivity.class);
            intent.putExtra(MainMenuController.EXTRA_FRAGMENT_TO_SHOW, R.id.main_menu_notifications);
        }
        intent.putExtra("message", message);
        intent.putExtra("title", title);
        intent.putExtra("subtitle", subtitle);
        intent.putExtra("category", category);
        intent.putExtra("priority", priority);
        intent.putExtra("push_notification_id", notificationId);
        return intent;
    }

    private static int parseInt(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
