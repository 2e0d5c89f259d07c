/*
 * Compares reminders by send date in reverse, so sorting puts the latest send date first.
 */
package app.conversations.ui;

import java.util.Comparator;

import ru.dalvetix.model.ReminderNotification;

public final class ReminderTimeComparator implements Comparator<ReminderNotification> {

    @Override
    public int compare(ReminderNotification reminder, ReminderNotification compareTo) {
        return compareTo.getSendDate().compareTo(reminder.getSendDate());
    }
}
