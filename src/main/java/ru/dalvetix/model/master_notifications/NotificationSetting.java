/*
 * Models one notification setting: which event it belongs to, who receives it, its message texts
 * and one on/off status per delivery channel. Static helpers select and order a list of settings,
 * find the current account's setting for an event type and recipient, and send the customer's SMS
 * and WhatsApp notices when a session event happens. dispatchSessionEvent relies on findSetting,
 * which reads the account's settings from GlobalData, so both need an account loaded. Two settings
 * are equal when name and target match, whatever their statuses.
 */
package ru.dalvetix.model.master_notifications;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.SalonApp;
import app.notify2.NotificationService;
import app.reminder.AppComponents;
import app.service.SmsQueue;
import app.sms.SmsTemplateFormatter;

import com.google.gson.JsonObject;

import utils.AppUtils;

import logging.AppLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import ru.dalvetix.model.ChannelStatus;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.NotificationChannel;
import ru.dalvetix.model.ReminderNotification;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.screens.master_sms.MasterRemindSettingsActivity;

public class NotificationSetting implements Parcelable {
    public String        id;
    /**
     * The event name: getType parses it into Type, and the filters compare it with the type lists.
     */
    public String        name;
    public SmsSetting.Target target;
    public String        title;
    public String        message;

    /**
     * Channel statuses; each must be non-null before writeToParcel, which writes them as text.
     */
    public ChannelStatus is_active;
    public ChannelStatus is_notification;
    public ChannelStatus is_email;
    public ChannelStatus is_sms_server;
    public ChannelStatus is_sms_ios;
    public ChannelStatus is_sms_android;
    public ChannelStatus is_whatsapp;
    public ChannelStatus is_reminder;

    /**
     * Text set by the user; when empty, dispatchSessionEvent sends message instead.
     */
    public String        user_message;

    public enum Type {
        approved_event,
        created_event,
        moved_event,
        canceled_event,
        rejected_event,
        updated_event,
        moved_to_new_master,
        /**
         * Returned by getType for a null name or any name that isn't one of the other constants.
         */
        unknown
    }

    /**
     * The order of this list is the order filterEventSettings sorts into.
     */
    public static List<String> eventNotificationTypes = Arrays.asList("created_event", "canceled_event", "rejected_event", "approved_event", "moved_event", "updated_event");
    /**
     * Settings named here are picked by filterSalonSettings rather than filterEventSettings.
     */
    public static List<String> salonNotificationTypes = Arrays.asList("moved_to_new_master");

    public NotificationSetting() { }

    /**
     * Reads in the order writeToParcel writes. target comes back by ordinal, so reordering
     * SmsSetting.Target changes what old parcels decode to; statuses come back by name through
     * valueOf.
     */
    public NotificationSetting(Parcel in) {
        id = in.readString();
        name = in.readString();
        target = SmsSetting.Target.values()[in.readInt()];
        title = in.readString();
        message = in.readString();
        is_active = ChannelStatus.valueOf(in.readString() );
        is_notification = ChannelStatus.valueOf(in.readString() );
        is_email = ChannelStatus.valueOf(in.readString() );
        is_sms_server = ChannelStatus.valueOf(in.readString() );
        is_sms_ios = ChannelStatus.valueOf(in.readString() );
        is_sms_android = ChannelStatus.valueOf(in.readString() );
        is_whatsapp = ChannelStatus.valueOf(in.readString() );
        is_reminder = ChannelStatus.valueOf(in.readString() );
        user_message = in.readString();
    }

    public static final Creator<NotificationSetting> CREATOR = new Creator<NotificationSetting>() {
        @Override
        public NotificationSetting createFromParcel(Parcel in) {
            return new NotificationSetting( in );
        }

        @Override
        public NotificationSetting[] newArray(int size) {
            return new NotificationSetting[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString( id );
        dest.writeString( name );
        // target must be non-null here, and so must each status below, since toString is called on
        // it.
        dest.writeInt( target.ordinal() );
        dest.writeString( title );
        dest.writeString( message );
        dest.writeString( is_active.toString() );
        dest.writeString( is_notification.toString() );
        dest.writeString( is_email.toString() );
        dest.writeString( is_sms_server.toString() );
        dest.writeString( is_sms_ios.toString() );
        dest.writeString( is_sms_android.toString() );
        dest.writeString( is_whatsapp.toString() );
        dest.writeString( is_reminder.toString() );
        dest.writeString( user_message );
    }

    public final Type getType() {
        try {
            // For example "moved_event" gives moved_event and "foo" gives unknown.
            return Type.valueOf(name);
        } catch (IllegalArgumentException | NullPointerException e) {
            return Type.unknown;
        }
    }

    public final boolean isActive() {
        return is_active == ChannelStatus.enabled;
    }

    public final void setActive(boolean active) {
        this.is_active = active ? ChannelStatus.enabled : ChannelStatus.disabled;
    }

    public final boolean isOnAnyChannel() {
        // True as soon as any channel reports itself enabled for this setting; false when none
        // does.
        for (NotificationChannel nc : NotificationChannel.values()) {
            if (nc.isEnabled( this ))
                return true;
        }
        return false;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        NotificationSetting setting = (NotificationSetting) o;
        // Only name and target count, so two settings for the same event and recipient are equal
        // even with different statuses; hashCode uses the same two fields.
        if (!Objects.equals(name, setting.name))
            return false;
        return target == setting.target;
    }

    @Override
    public final int hashCode() {
        int result = (name != null ? name.hashCode() : 0) * 31;
        return result + (target != null ? target.hashCode() : 0);
    }

    public static ArrayList<NotificationSetting> filterEventSettings(List<NotificationSetting> source, final boolean activeFlag) {
        // Filtering comes first, so only names from eventNotificationTypes reach the sort.
        final ArrayList<NotificationSetting> list = AppUtils.filter( source, new EventSettingFilter(activeFlag) );

        // Порядок как в eventNotificationTypes
        final Comparator<NotificationSetting> comparator = new Comparator<NotificationSetting>() {
            @Override
            public int compare(NotificationSetting lhs, NotificationSetting rhs) {
                String lhsType = null;
                if (eventNotificationTypes != null) {
                    for (String s : eventNotificationTypes) {
                        if (s.equals(lhs.name)) {
                            lhsType = s;
                            break;
                        }
                    }
                }
                String rhsType = null;
                if (eventNotificationTypes != null) {
                    for (String s : eventNotificationTypes) {
                        if (s.equals(rhs.name)) {
                            rhsType = s;
                            break;
                        }
                    }
                }
                // Names not found stay null and indexOf gives -1 for them; otherwise, e.g.,
                // canceled_event at 1 sorts before moved_event at 4.
                return eventNotificationTypes.indexOf(lhsType) - eventNotificationTypes.indexOf(rhsType);
            }
        };
        // Collections.sort is stable, so settings with the same name keep their filtered order.
        Collections.sort( list, comparator );
        return list;
    }

    public static ArrayList<NotificationSetting> filterSalonSettings(List<NotificationSetting> source, boolean activeFlag) {
        return AppUtils.filter( source, new SalonSettingFilter(activeFlag) );
    }

    public static NotificationSetting findSetting(final Type type, final SmsSetting.Target target) {
        // Returns the first setting whose type and target both match, through MultiPurposeCallback
        // kind 0.
        return AppUtils.find( GlobalData.getInstance().getAccount().getNotificationSettings(), new MultiPurposeCallback(type, target, 0) );
    }

    /** Отправка смс и whatsapp-уведомлений по событию сессии */
    public static void dispatchSessionEvent(Event event, Type type) {
        AppLogger.instance.d("SmsNotificationManager", "dispatchSessionEventNotifications event:" + event.id + " type:" + type);
        // Nothing is sent for an event without a contact phone or one marked silent.
        if (event.contact != null && !TextUtils.isEmpty(event.contact.getPhone()) && !event.isSilent()) {
            NotificationSetting setting;

            // The SMS goes only when the customer setting is active and its Android SMS channel is
            // on.
            if (null != (setting = findSetting(type, SmsSetting.Target.customer)) && setting.is_active == ChannelStatus.enabled && setting.is_sms_android == ChannelStatus.enabled) {
                AppLogger.instance.d("SmsNotificationManager", "dispatchSessionEventNotifications dispatching sms");
                // The SMS app sends it from the phone: the message joins its queue, which is
                // handed over once its service is bound.
                try {
                    // user_message wins over message when not empty; the template is filled from
                    // the event and the current master.
                    String text = new SmsTemplateFormatter().format(SalonApp.instance, TextUtils.isEmpty(setting.user_message) ? setting.message : setting.user_message,
                            SmsTemplateFormatter.TemplateParams.fromEvent(event, GlobalData.getInstance().getMaster()));
                    JsonObject sms = new JsonObject();
                    sms.addProperty("phone", event.contact.getPhone());
                    sms.addProperty("text", text);
                    SmsQueue queue = NotificationService.getSettingsStore();
                    queue.queue.add(sms.toString());
                    queue.scheduleFlush();
                } catch (SmsTemplateFormatter.TemplateException e) {
                    AppLogger.instance.d("SmsNotificationManager", "dispatchSessionEventNotifications bad template: " + e.getMessage());
                }
            }

            // The setting is looked up again, so this step doesn't depend on the SMS branch having
            // found it.
            if (null != (setting = findSetting(type, SmsSetting.Target.customer)) && setting.is_active == ChannelStatus.enabled && setting.is_whatsapp == ChannelStatus.enabled) {
                AppLogger.instance.d("MasterReminderScheduler", "dispatch" + setting.name.toString() + " whatsapp, availability: "
                        + (MasterRemindSettingsActivity.isWhatsappEnabled() || AppComponents.instance.isAvailable()));
                // Without a loaded account no reminder is saved, since the master id and name come
                // from it.
                if (GlobalData.getInstance().getAccount() != null) {
                    // The master sends it through WhatsApp from the reminder list, where period 0
                    // marks a notification of a session event.
                    ReminderNotification notification = new ReminderNotification();
                    notification.eventId = event.id;
                    notification.period = 0;
                    notification.channel = "whatsapp";
                    notification.masterId = GlobalData.getInstance().getAccount().id;
                    notification.notificationType = setting.name;
                    // A missing event date is stored as 0.
                    notification.eventDate = event.date != null ? event.date.getTime() : 0L;
                    notification.startSlot = event.start_slot;
                    notification.phone = event.contact.getPhone();
                    notification.customerName = event.contact.getDisplayName();
                    notification.hostMasterName = GlobalData.getInstance().getAccount().getName();
                    notification.masterName = notification.hostMasterName;
                    // All service names go into one text, separated by commas.
                    notification.services = TextUtils.join(", ", event.getServiceNames());
                    notification.save();
                }
            }
        }
    }
}
