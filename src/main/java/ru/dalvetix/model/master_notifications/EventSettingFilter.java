/*
 * Selects customer notification settings for session events whose active state matches the given
 * flag, as used by NotificationSetting.filterEventSettings.
 */
package ru.dalvetix.model.master_notifications;

import utils.AppUtils;

import app.function.Predicate;

import ime.CallbackAdapter;

import ru.dalvetix.model.ChannelStatus;
import ru.dalvetix.model.SmsSetting;

public final class EventSettingFilter implements Predicate {
    public final boolean activeFlag;

    public EventSettingFilter(boolean activeFlag) {
        this.activeFlag = activeFlag;
    }

    @Override
    public final boolean apply(Object o) {
        NotificationSetting setting = (NotificationSetting) o;
        // With activeFlag true only enabled settings pass; with false any other status passes,
        // null included. The last check looks the name up in eventNotificationTypes through
        // CallbackAdapter with kind 14.
        return  setting.target == SmsSetting.Target.customer
                && (setting.name != null)
                && (setting.is_active == ChannelStatus.enabled && activeFlag || setting.is_active != ChannelStatus.enabled && !activeFlag)
                && (AppUtils.find(NotificationSetting.eventNotificationTypes, new CallbackAdapter(setting, 14)) != null)
                ;
    }
}
