package androidx.emoji2.text;

import java.util.ArrayList;
import java.util.Date;

import android.widget.Toast;

import app.conversations.ui.ReminderListFragment;
import app.reminder.AppComponents;
import app.reminder.ReminderReceiver;
import app.sms.SmsTemplateFormatter;
import app.ui4.CalendarDayFragment;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.ReminderNotification;

/**
 * A step bound to three values; the kind picks what it does (app code that the shrinker moved into
 * this package).
 */
public final class PendingAction implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public PendingAction(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2: {
                // The employer permission is granted: the day opens for the first selected master.
                CalendarDayFragment.DatePickerFragmentListener listener = (CalendarDayFragment.DatePickerFragmentListener) first;
                @SuppressWarnings("unchecked")
                ArrayList<Master> selectedMasters = (ArrayList<Master>) second;
                Date date = (Date) third;
                listener.fragment.activityResultHelper.openDay(date, selectedMasters.get(0));
                return;
            }
            case 4: {
                // The reminder goes out through WhatsApp to the event's contact.
                ReminderListFragment fragment = (ReminderListFragment) first;
                ReminderNotification reminder = (ReminderNotification) second;
                Event event = (Event) third;
                try {
                    // Stored before formatting, so onActivityResult finds the reminder that was
                    // sent under 9493.
                    fragment.pendingReminder = reminder;
                    String message = AppComponents.formatReminder(fragment.getContext(), reminder);
                    fragment.startActivityForResult(ReminderReceiver.createWhatsAppIntent(event.contact.phone, message), 9493);
                } catch (SmsTemplateFormatter.TemplateException exception) {
                    exception.printStackTrace();
                    fragment.pendingReminder = null;
                    Toast.makeText(fragment.getContext(), exception.message, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default:
                throw new IllegalStateException("kind " + kind + " is not a step");
        }
    }
}
