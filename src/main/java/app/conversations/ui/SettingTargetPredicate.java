/*
 * Matches a NotificationSetting against a reminder. The setting's name must equal the reminder's
 * notification type, and its target must be the customer. Mode 0 and every other mode run the same
 * test, so the mode value does not change the result.
 */
package app.conversations.ui;

import app.function.Predicate;

import ru.dalvetix.model.ReminderNotification;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.master_notifications.NotificationSetting;

public final class SettingTargetPredicate implements Predicate {

    public final int mode;
    public final ReminderNotification notification;

    public SettingTargetPredicate(ReminderNotification notification, int mode) {
        this.mode = mode;
        this.notification = notification;
    }

    @Override
    public boolean apply(Object o) {
        // The argument is cast without a type check, so only NotificationSetting instances may be
        // passed in.
        NotificationSetting setting = (NotificationSetting) o;
        switch (mode) {
            case 0:
                return setting.name.equals(notification.notificationType)
                        && setting.target == SmsSetting.Target.customer;
            default:
                return setting.name.equals(notification.notificationType)
                        && setting.target == SmsSetting.Target.customer;
        }
    }

}
