/*
 * Decides which rows of the add-notification list belong under which section header for the tree
 * builder that groups them; createNode gives each built node a new SettingItem.
 */
package actions;

import java.util.Collections;

import app.settings.list.SettingData;
import app.settings.list.SettingItem;

import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.settings.modern.ModernAddNotificationActivity;

import tree.TreeBuilder;

/**
 * Groups the add-notification rows under their section headers: reminders (SMS settings), session
 * events and salon notifications.
 */
public final class SettingItemMapper implements TreeBuilder.NodeEquality<SettingData> {
    public final ModernAddNotificationActivity activity;

    public SettingItemMapper(ModernAddNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean matches(SettingData parent, SettingData child) {
        // Only a header row (one with text) can be a parent, and only a row without text can be a
        // child; any other pair never matches.
        if (parent.text == null || child.text != null) {
            return false;
        }
        // Under the session reminder header go exactly the rows that carry an SMS setting.
        if (parent.text.equals(activity.sessionReminderTitle)) {
            return child.smsSetting != null;
        }
        if (child.notificationSetting == null) {
            return false;
        }
        if (parent.text.equals(activity.groupSessionEventsTitle)) {
            // Each setting is tested alone by wrapping it in a one-item list, and the events
            // header takes it if the event filter keeps it.
            return !NotificationSetting.filterEventSettings(Collections.singletonList(child.notificationSetting), false).isEmpty();
        }
        // Otherwise only the salon header can match, through the salon filter, so other headers
        // get no children.
        return parent.text.equals(activity.salonTitle)
                && !NotificationSetting.filterSalonSettings(Collections.singletonList(child.notificationSetting), false).isEmpty();
    }

    @Override
    public Object createNode() {
        return new SettingItem();
    }
}
