/*
 * Handles a launch from a push notification and asks for notification and alarm permissions. On a
 * fresh start, a group_notifications extra switches the main menu to notifications; otherwise an
 * event_id extra opens that session's view. Afterwards all shown notifications are cancelled and
 * the GCM preferences file is cleared. The permission request runs on every creation, including
 * after recreation.
 */
package app.customerhome;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.SalonApp;
import session.SessionActions;
import app.ui5.BaseActivity2;
import app.ui5.ScreenDelegate;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.screens.main.CustomerMainActivity;
import ru.dalvetix.screens.sessionview.SessionViewActivity;

public final class NotificationIntentController extends ScreenDelegate {
    public NotificationIntentController(BaseActivity2 activity) {
        super(activity);
    }

    public BaseOfflineActivity.PermissionRequest permissionRequester = new BaseOfflineActivity.PermissionRequest(new String[]{
            android.Manifest.permission.POST_NOTIFICATIONS,
            android.Manifest.permission.SET_ALARM
        }, SessionActions.DEFAULT, 123);

    @Override
    public final void onCreate2(Bundle savedInstanceState) {
        super.onCreate2(savedInstanceState);
        Bundle extras = this.activity.getIntent().getExtras();

        if (savedInstanceState == null) {
            if (extras != null) {
                // This branch casts the activity to CustomerMainActivity, so it requires that
                // host.
                if (extras.containsKey("group_notifications")) {
                    ((CustomerMainActivity)activity).pushHandler.selectMenuItem(R.id.main_menu_notifications);
                }
                else if (extras.containsKey("event_id")) {
                    Intent intent = new Intent(activity, SessionViewActivity.class);
                    intent.putExtra(SessionViewActivity.EXTRA_SESSION_ID, extras.getInt("event_id"));
                    activity.startActivityForResult(intent, 0);
                }
            }

            ((NotificationManager)SalonApp.instance.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            // commit writes synchronously, so the cleared preferences are stored before the
            // permission request runs.
            this.activity.getSharedPreferences("GCM", Context.MODE_PRIVATE).edit().clear().commit();
        }

        permissionRequester.runOrRequest(this.activity);
    }

}
