/*
 * Sort order used by the WhatsApp reminder list before its adapter is refilled.
 */
package app.ui;

import java.util.Comparator;

import ru.dalvetix.model.ReminderNotification;

/** Orders reminders by send time, latest first. */
public final class NotificationComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      ReminderNotification notification = (ReminderNotification)first;
      // The arguments are swapped so a later time ranks first, e.g. 10:00 sorts before 09:00.
      return ((ReminderNotification)second).getSendTime().compareTo(notification.getSendTime());
   }
}
