/*
 * Tests items against one fixed Event, with kind choosing the check: kind 0 asks whether a Service
 * appears among the event's event_services by id, and any other kind asks whether an EventRecord
 * carries the same event id with sequence 0.
 */
package ru.dalvetix.model;

import java.util.function.Predicate;
import app.calendar.sync.EventRecord;
import utils.AppUtils;

public final class EventServicePredicate implements Predicate {
    public final int kind;
    public final Event event;

    @Override
    public final boolean test(Object param1Object) {
        switch (kind) {
            case 0: {
                Service service = (Service) param1Object;
                return AppUtils.find(event.event_services, new ServiceMatchPredicate(service, 0)) != null;
            }
            default: {
                EventRecord eventRecord = (EventRecord) param1Object;
                return event.getEventId().equals(eventRecord.eventId) && eventRecord.sequence == 0;
            }
        }
    }

    public EventServicePredicate(final Event param1Event, final int kind) {
        this.kind = kind;

        this.event = param1Event;
    }
}
