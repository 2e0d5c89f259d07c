/*
 * Holds the event ids waiting to raise the new-client alarm in a disk-backed queue. Each check
 * takes at most one id and either drops it or starts the notified session screen for that event.
 * The notification worker adds ids, and the service's clear action removes them.
 */
package app.newclients.alarm;

import java.io.Serializable;

import ru.dalvetix.model.Event;
import ru.dalvetix.screens.newclients.card.NewClientsSessionActivity;

import repository.EventRepository;

public final class AlarmController {

    public NewClientAlarmService service;

    /**
     * Pending alarm entries, persisted to disk
     */
    public PersistentQueue<AlarmEntry> queue;

    public AlarmController(NewClientAlarmService service) {
        this.service = service;
        // The path is relative, and PersistentQueue prefixes it with the app's files directory, so
        // entries saved in an earlier run are already in the queue after construction.
        queue = new PersistentQueue<>("/queue/AlarmController_queue");
    }

    public final void check() {
        NewClientAlarmService.log("checking to show alarm activity");
        if (!queue.isEmpty()) {
            // poll removes only one entry per check, so any further entries wait for a later
            // check.
            AlarmEntry entry = queue.poll();

            Event event = EventRepository.findEvent(entry.eventId);
            // An event counts as expired once more than 10800000 ms (3 h) have passed since its
            // start. For example, a start 4 h ago gives 14400000 > 10800000, so the entry is only
            // logged. An event that is not found (null) is not treated as expired, and the screen
            // is still started.
            boolean eventExpired = event != null && (System.currentTimeMillis() - event.getStartDate().getTime() > 10800000); // 3h
            if (eventExpired) {
                NewClientAlarmService.log("event for alarm expired");
            } else {
                NewClientsSessionActivity.startSessionNotified(service, entry.eventId);
            }
        }
    }

    /**
     * Equality and hash depend only on eventId, so contains and remove on the queue match any
     * entry with the same id, which is how duplicate ids are kept out.
     */
    public static final class AlarmEntry implements Serializable {
        public int eventId;

        public AlarmEntry(int eventId) {
            this.eventId = eventId;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            AlarmEntry that = (AlarmEntry) o;

            return eventId == that.eventId;
        }

        @Override
        public final int hashCode() {
            return eventId;
        }
    }
}
