/*
 * Holds one calendar event's fields for sync comparison, with value equality over eventId,
 * sequence, summary, location, start and end time. The deleted flag and the wrapped Event object
 * are ignored by both equals and hashCode, so two records differing only in those count as equal.
 */
package app.calendar.sync;

import com.google.api.services.calendar.model.Event;

import java.util.Date;

public final class EventRecord {
    public String eventId, summary, location;
    public Date startTime, endTime;
    public int sequence;
    public boolean deleted;
    public Event event;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EventRecord that = (EventRecord) o;

        // eventId is dereferenced directly, so equals expects this record's eventId to be set; the
        // other fields tolerate null on either side.
        if (!eventId.equals(that.eventId)) {
            return false;
        }
        if (sequence != that.sequence) {
            return false;
        }
        if (summary != null ? !summary.equals(that.summary) : that.summary != null) {
            return false;
        }
        if (location != null ? !location.equals(that.location) : that.location != null) {
            return false;
        }
        if (startTime != null ? !startTime.equals(that.startTime) : that.startTime != null) {
            return false;
        }
        return endTime != null ? endTime.equals(that.endTime) : that.endTime == null;
    }

    @Override
    public int hashCode() {
        // Combines the same six fields equals compares, in the same order with the usual 31
        // multiplier, so equal records always get equal hashes.
        int result = eventId != null ? eventId.hashCode() : 0;
        result = 31 * result + sequence;
        result = 31 * result + (summary != null ? summary.hashCode() : 0);
        result = 31 * result + (location != null ? location.hashCode() : 0);
        result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
        result = 31 * result + (endTime != null ? endTime.hashCode() : 0);

        return result;
    }
}
