/*
 * Keeps WhatsApp reminders for bookings as stored ReminderNotification rows and formats their
 * texts. Events reach the single static ReminderScheduler through onEventPosted or onEventsLoaded,
 * and schedule creates or updates one row for each qualifying reminder setting of the signed-in
 * master. formatReminder later turns such a row into a message from the master's templates. Both
 * read the master from GlobalData, so schedule returns early and formatReminder throws while no
 * master is set.
 */
package app.reminder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

import app.sms.SmsTemplateFormatter;
import repository.EventRepository;
import ru.dalvetix.model.ChannelStatus;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.ReminderNotification;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import strings.StringUtils;

/**
 * App-wide holder of the reminder components, created once in SalonApp.onCreate.
 */
public final class AppComponents {

    public static AppComponents instance;
    public static final ReminderScheduler reminderScheduler = new ReminderScheduler();

    public final Context context;

    public AppComponents(Context context) {
        // Using the application context, when there is one, keeps this app-wide holder from
        // holding on to a screen's context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public final ReminderScheduler getDataManager() {
        return reminderScheduler;
    }

    public final void onEventPosted(Event event) {
        reminderScheduler.schedule(event);
    }

    public final void onEventsLoaded(List<Event> events) {
        // A null list is ignored, and each event goes through the same checks as a single posted
        // one.
        if (events == null) {
            return;
        }
        for (Event event : events) {
            reminderScheduler.schedule(event);
        }
    }

    /** WhatsApp is installed on the device. */
    public final boolean isAvailable() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // is how its absence is detected.
            context.getPackageManager().getPackageInfo("com.whatsapp", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The reminder's message from the master's template for its period. */
    public static String formatReminder(Context context, ReminderNotification notification) throws SmsTemplateFormatter.TemplateException {
        Master master = GlobalData.getInstance().getMaster();
        String template;
        // Each branch throws TemplateException when no master is set or no matching setting
        // exists, and the master's own text wins over the default when it is not empty.
        if (notification.period == 0) {
            // A notification of a session event takes the text of its event setting.
            NotificationSetting event = master != null ? NotificationSetting.findSetting(NotificationSetting.Type.valueOf(notification.notificationType), SmsSetting.Target.customer) : null;
            if (event == null) {
                throw new SmsTemplateFormatter.TemplateException("no notification template for " + notification.notificationType);
            }
            template = !TextUtils.isEmpty(event.user_message) ? event.user_message : event.message;
        } else {
            SmsSetting setting = master != null ? master.getSmsSettings().findReminder(notification.period, SmsSetting.Target.customer) : null;
            if (setting == null) {
                throw new SmsTemplateFormatter.TemplateException("no reminder template for period " + notification.period);
            }
            template = !TextUtils.isEmpty(setting.user_text) ? setting.user_text : setting.sms_text;
        }
        // A setting with no text at all is formatted as an empty template instead of null.
        return new SmsTemplateFormatter().format(context, template != null ? template : "", SmsTemplateFormatter.TemplateParams.fromReminder(notification));
    }

    /** Keeps one stored WhatsApp reminder per enabled reminder setting for each event. */
    public static final class ReminderScheduler {

        public final void schedule(Event event) {
            Master host = GlobalData.getInstance().getMaster();
            if (event == null || host == null || event.contact == null || TextUtils.isEmpty(event.contact.getPhone()) || event.isSilent()) {
                return;
            }
            // A booking for an employed master names that master, and an employer_id of 0 or less
            // means the host's own booking.
            Master master = event.employer_id > 0 ? EventRepository.findMaster(event.employer_id) : host;
            for (SmsSetting setting : host.getSmsSettings().filterByEnabled(true)) {
                // Only enabled customer reminders with a positive period and the Android WhatsApp
                // channel qualify, and they are always the host's settings, even for an employee's
                // booking.
                if (setting.period <= 0 || setting.target != SmsSetting.Target.customer || setting.is_send_whatsapp_by_android != ChannelStatus.enabled) {
                    continue;
                }
                ReminderNotification notification = (ReminderNotification) StringUtils.selectFrom(ReminderNotification.class)
                        .where("EventId = ? AND Period = ? AND Channel LIKE ?", event.id, setting.period, "whatsapp").executeSingle();
                // The row is looked up by event, period and channel first, so scheduling the same
                // event again updates it instead of adding a second one.
                if (notification == null) {
                    notification = new ReminderNotification();
                    notification.eventId = event.id;
                    notification.period = setting.period;
                    notification.channel = "whatsapp";
                }
                notification.masterId = event.employer_id > 0 ? event.employer_id : host.id;
                notification.notificationType = setting.key;
                // Every field is rewritten on each call, so a changed booking or contact reaches
                // the stored row, and an event without a date stores 0.
                notification.eventDate = event.date != null ? event.date.getTime() : 0L;
                notification.startSlot = event.start_slot;
                notification.phone = event.contact.getPhone();
                notification.customerName = event.contact.getDisplayName();
                notification.hostMasterName = host.getName();
                notification.masterName = master != null ? master.getName() : host.getName();
                notification.services = TextUtils.join(", ", event.getServiceNames());
                notification.save();
            }
        }
    }
}
