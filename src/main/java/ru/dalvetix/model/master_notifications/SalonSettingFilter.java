/*
 * Serves as both filter and action for the salon-level notification settings: apply keeps customer
 * settings with a name listed in salonNotificationTypes whose active state matches the flag, and
 * call switches a given setting on or off to that same flag.
 */
package ru.dalvetix.model.master_notifications;

import utils.AppUtils;

import app.function.Predicate;

import ime.CallbackAdapter;

import functions.Action;

import ru.dalvetix.model.ChannelStatus;
import ru.dalvetix.model.SmsSetting;

public final class SalonSettingFilter implements Predicate, Action {
    public final boolean activeFlag;

    public SalonSettingFilter(boolean activeFlag) {
        this.activeFlag = activeFlag;
    }

    @Override
    public final boolean apply(Object o) {
        NotificationSetting setting = (NotificationSetting) o;
        // With activeFlag false, any status other than enabled passes, null included.
        return setting.target == SmsSetting.Target.customer
                && (setting.name != null)
                && (setting.is_active == ChannelStatus.enabled && activeFlag || setting.is_active != ChannelStatus.enabled && !activeFlag)
                && (AppUtils.find(NotificationSetting.salonNotificationTypes, new CallbackAdapter(setting, 14)) != null)
                ;
    }

    @Override
    public final void call(Object o) {
        NotificationSetting setting = (NotificationSetting) o;
        setting.setActive( activeFlag );
    }
}
