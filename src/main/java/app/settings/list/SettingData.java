/*
 * Holds one row of the settings list: a plain title, an SmsSetting or a NotificationSetting. Each
 * constructor sets only its own field, and toString supplies the row label.
 */
package app.settings.list;

import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.master_notifications.NotificationSetting;

public final class SettingData {
    public SettingData(String title) {
        this.text = title;
    }

    public SettingData(SmsSetting setting) {
        this.smsSetting = setting;
    }

    public SettingData(NotificationSetting setting) {
        this.notificationSetting = setting;
    }

    public SmsSetting smsSetting;
    public NotificationSetting notificationSetting;
    public String text;

    @Override
    public final String toString() {
        // Fields are checked in this order, so the first non-null one gives the label.
        if (text != null) return text;
        if (smsSetting != null) return smsSetting.title;
        if (notificationSetting != null) {
            String title = notificationSetting.title;
            // Capitalizes the first character, so "reminders" becomes "Reminders"; an empty title
            // makes substring throw.
            return title.substring(0, 1).toUpperCase() + title.substring(1);
        }
        return super.toString();
    }
}
