/*
 * Lists, by title, the current account's notification settings whose target is the master, and
 * wires the new-clients settings view to a ClickDispatcher. The list is read once in onCreate and
 * is not refreshed.
 */
package ru.dalvetix.screens.master_sms;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import app.SalonApp;
import app.listeners2.ClickDispatcher;

import utils.AppUtils;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.BaseOfflineActivity;

/**
 * The reminders the master gets: the account's notification settings aimed at the master, by
 * title, and the way to the new-client settings (request 3).
 */
public class MasterRemindSettingsActivity extends BaseOfflineActivity {
    public static final int DEFAULT_VALUE = 0;

    public ListView listView;

    /** Whether a WhatsApp app (plain or Business) is installed to send reminders through. */
    public static boolean isWhatsappEnabled() {
        // Checks against the application instance, so it can be called without an activity.
        return AppUtils.isWhatsappInstalled(SalonApp.instance);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar(getString(R.string.master_remind_settings_title));
        ensureAppStarted();
        // The layout must be set before the list and button views are looked up below.
        setContentView(R.layout.activity_master_remind_settings);

        ArrayList<String> names = new ArrayList<>();
        Master account = GlobalData.getInstance().getAccount();
        // With no account the list is shown empty.
        if (account != null) {
            for (NotificationSetting setting : account.getNotificationSettings()) {
                if (setting.target == SmsSetting.Target.master) {
                    // A missing title falls back to the name; a null name then shows as "null".
                    names.add(setting.title != null ? setting.title : String.valueOf(setting.name));
                }
            }
        }
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        findViewById(R.id.new_clients_settings).setOnClickListener(new ClickDispatcher(this, 15));
    }
}
