/*
 * Builds a parcelable editing model for one notification or SMS setting: template placeholder rows
 * with sample values, the default and user message texts, and per-channel enabled flags and
 * statuses. The main constructor reads a SettingData that carries either an smsSetting or a
 * notificationSetting, and a non-null smsSetting wins at every branch. The Parcel constructor and
 * writeToParcel must read and write the same fields in the same order. isSmsOnly, and through it
 * shouldSendReminders, reads channelEnabled, so it needs an instance built by the setting or
 * Parcel constructor.
 */
package notifications;

import strings.StringUtils;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import app.sms.SmsTemplateFormatter;

import ru.dalvetix.client.R;
import ru.dalvetix.model.ChannelStatus;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.NotificationChannel;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.SmsSetting;

import repository.EventRepository;

import app.settings.list.SettingData;
import app.features.PaidFeaturesManager;
import app.SalonApp;

/**
 * The main constructor fills every field except ready; the no-argument constructor leaves all
 * fields null or false.
 */
public final class NotificationSettings2 implements Parcelable {

    /**
     * Starts as the flag passed to the constructor; it travels through the parcel as an int.
     */
    public boolean enabled;
    public boolean ready;
    /**
     * One row per placeholder kept by the constructor, in the key order of the placeholder map.
     */
    public ArrayList<TemplateParam> items;
    public String smsText;
    public String userText;
    public LinkedHashMap<NotificationChannel, Boolean> channelEnabled;
    public LinkedHashMap<NotificationChannel, ChannelStatus> channelStatuses;
    public String summary;
    /**
     * Either the SmsSetting or the notification setting the data was read from, kept as a
     * Parcelable so it survives a parcel round trip.
     */
    public Parcelable source;

    /**
     * The paid-feature check runs first, so isSmsOnly is only consulted when messenger reminders
     * are not allowed.
     */
    public boolean shouldSendReminders() {
        return PaidFeaturesManager.isAllowed(SalonApp.instance, "reminders_via_messengers") || isSmsOnly();
    }

    public NotificationSettings2(Context context, SettingData setting, boolean enabled) {
        this.enabled = enabled;
        items = new ArrayList<>();
        // Sample time for date and time rows: tomorrow at 12:30, taken from today's startOfDay
        // result.
        Calendar exampleTime = AppUtils.startOfDay(Calendar.getInstance());
        exampleTime.set(Calendar.HOUR_OF_DAY, 12);
        exampleTime.set(Calendar.MINUTE, 30);
        exampleTime.add(Calendar.DAY_OF_YEAR, 1);
        // Sample old time for the from_time row: hour 13 of the next day, so it differs from the
        // 12:30 sample.
        Calendar oldExampleTime = AppUtils.startOfDay(Calendar.getInstance());
        oldExampleTime.set(Calendar.HOUR_OF_DAY, 13);
        oldExampleTime.add(Calendar.DAY_OF_YEAR, 1);
        SmsTemplateFormatter.TemplateParams params = SmsTemplateFormatter.TemplateParams.placeholders();
        // True in salon mode; it picks labels and master values below and controls the rewrite of
        // %{name}.
        boolean isMaster = StringUtils.isSalonMode();
        for (String placeholer : params.values.keySet()) {
            // The name row is kept only in salon mode. A from_time row is also dropped for any SMS
            // setting, because the next check requires a notification setting named moved_event.
            if (!placeholer.equals("name") || isMaster) {
                // "from_time" only applies to the moved-event notification
                if (placeholer.equals("from_time") && (setting.smsSetting != null || !setting.notificationSetting.name.equals("moved_event")))
                    continue;

                TemplateParam item = new TemplateParam();
                item.name = placeholer;
                // A placeholder with no matching case still gets a row, with its label and value
                // left null.
                switch (placeholer) {
                    case "date":
                        item.label = context.getString(R.string.new_notification_param_name_date);
                        item.value = AppUtils.formatDate(exampleTime.getTime());
                        break;
                    case "time":
                        item.label = context.getString(R.string.new_notification_param_name_time);
                        item.value = AppUtils.formatTime(exampleTime.getTime());
                        break;
                    case "start_time":
                        item.label = context.getString(R.string.new_notification_param_name_start_time);
                        item.value = AppUtils.formatStartTime(exampleTime.getTime());
                        break;
                    case "from_time":
                        item.label = context.getString(R.string.new_notification_param_name_from_time);
                        item.value = AppUtils.formatTime(oldExampleTime.getTime());
                        break;
                    case "name": {
                        item.label = context.getString(R.string.new_notification_param_name_name_salon);
                        Master master = GlobalData.getInstance().getCurrentMaster();
                        item.value = master.getName();
                        break;
                    }
                    case "master_name": {
                        item.label = context.getString(isMaster ? R.string.new_notification_param_name_master_name : R.string.new_notification_param_name_name);
                        List<Master> masterList = EventRepository.getMasters();
                        // In salon mode the first master from the repository supplies the sample;
                        // if that list is empty, or outside salon mode, the current master does.
                        if (isMaster && !masterList.isEmpty()) {
                            Master master = masterList.get(0);
                            item.value = master.getName();
                        } else {
                            Master master = GlobalData.getInstance().getCurrentMaster();
                            item.value = master.getName();
                        }
                        break;
                    }
                    case "client_name": {
                        item.label = context.getString(R.string.new_notification_param_name_client_name);
                        // The first contact of the owner's list supplies the sample client name,
                        // and a stock string is used when the list is empty.
                        int cid = GlobalData.getInstance().getOwnerId();
                        List<Contact> contactList = EventRepository.getContacts(cid);
                        if (!contactList.isEmpty()) {
                            Contact contact = contactList.get(0);
                            item.value = contact.getDisplayName();
                        } else {
                            item.value = context.getString(R.string.new_notification_param_default_client_name);
                        }
                        break;
                    }
                    case "service_name": {
                        item.label = context.getString(R.string.new_notification_param_name_service_name);
                        Master master = GlobalData.getInstance().getCurrentMaster();
                        // The sample service is the current master's first service, or a stock
                        // string when the master has none.
                        List<Service> serviceList = master.getServices();
                        if (!serviceList.isEmpty()) {
                            Service service = serviceList.get(0);
                            item.value = service.name;
                        } else {
                            item.value = context.getString(R.string.new_notification_param_default_service_name);
                        }
                        break;
                    }
                }
                items.add(item);
            }
        }

        if (setting.smsSetting != null)
            smsText = setting.smsSetting.sms_text;
        else
            smsText = setting.notificationSetting.message;

        String userMessage;
        if (setting.smsSetting != null)
            userMessage = setting.smsSetting.user_text;
        else
            userMessage = setting.notificationSetting.user_message;

        // An empty or null user text falls back to the default template text, so userText is only
        // null when the template text is too.
        if (TextUtils.isEmpty(userMessage))
            if (setting.smsSetting != null)
                userMessage = setting.smsSetting.sms_text;
            else
                userMessage = setting.notificationSetting.message;

        userText = userMessage;
        // Outside salon mode, where no name row exists, "Hi from %{name}" becomes "Hi from
        // %{master_name}" in both texts.
        if (!isMaster) {
            smsText = smsText.replace("%{name}", "%{master_name}");
            userText = userText.replace("%{name}", "%{master_name}");
        }
        summary = setting.toString();
        // Built in NotificationChannel.values() order; the LinkedHashMap keeps that order when the
        // map is iterated.
        LinkedHashMap<NotificationChannel, Boolean> channelEnabled = new LinkedHashMap<>();
        for (NotificationChannel channel : NotificationChannel.values())
            channelEnabled.put(channel, setting.smsSetting != null ? channel.isEnabledForSms(setting.smsSetting) : channel.isEnabledForNotification(setting.notificationSetting));
        this.channelEnabled = channelEnabled;

        LinkedHashMap<NotificationChannel, ChannelStatus> channelStatuses = new LinkedHashMap<>();
        for (NotificationChannel channel : NotificationChannel.values())
            channelStatuses.put(channel, setting.smsSetting != null ? channel.statusForSms(setting.smsSetting) : channel.statusForNotification(setting.notificationSetting));
        this.channelStatuses = channelStatuses;

        source = setting.smsSetting != null ? setting.smsSetting : setting.notificationSetting;
    }

    public NotificationSettings2() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; the two flags come last as ints,
     * where any non-zero value means true.
     */
    public NotificationSettings2(Parcel in) {
        items = (ArrayList<TemplateParam>) in.readSerializable();
        smsText = in.readString();
        userText = in.readString();
        //noinspection unchecked
        channelEnabled = (LinkedHashMap<NotificationChannel, Boolean>) in.readSerializable();
        //noinspection unchecked
        channelStatuses = (LinkedHashMap<NotificationChannel, ChannelStatus>) in.readSerializable();
        summary = in.readString();
        source = in.readParcelable(NotificationSettings2.class.getClassLoader());
        enabled = in.readInt() != 0;
        ready = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order or adding a field needs the same change in the Parcel constructor.
        dest.writeSerializable(items);
        dest.writeString(smsText);
        dest.writeString(userText);
        dest.writeSerializable(channelEnabled);
        dest.writeSerializable(channelStatuses);
        dest.writeString(summary);
        // The source's class must be loadable by this class's loader, which the Parcel constructor
        // passes when it reads it back.
        dest.writeParcelable(source, 0);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(ready ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // True when the server SMS channel is the only enabled channel
    public boolean isSmsOnly() {
        // Returns false at the first enabled channel other than SMS_SERVER, and otherwise returns
        // SMS_SERVER's own flag. For example, {SMS_SERVER: true, other: false} gives true, and all
        // false gives false.
        for (NotificationChannel channel : channelEnabled.keySet()) {
            if (channelEnabled.get(channel) && channel != NotificationChannel.SMS_SERVER) {
                return false;
            }
        }
        return channelEnabled.get(NotificationChannel.SMS_SERVER);
    }

    /**
     * Used by Android to rebuild instances from a parcel and to size typed arrays.
     */
    public static final Creator<NotificationSettings2> CREATOR = new Creator<NotificationSettings2>() {
        @Override
        public NotificationSettings2 createFromParcel(Parcel in) {
            return new NotificationSettings2(in);
        }

        @Override
        public NotificationSettings2[] newArray(int size) {
            return new NotificationSettings2[size];
        }
    };
}
