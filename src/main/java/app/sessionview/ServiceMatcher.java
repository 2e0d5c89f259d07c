/*
 * Predicate matching an object whose id equals the event service's service_id. kind 0 treats the
 * object as a Service, any other kind as a ContactService; an object of the other type makes the
 * cast throw ClassCastException.
 */
package app.sessionview;

import app.function.Predicate;

import ru.dalvetix.model.ContactService;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.Service;

public final class ServiceMatcher implements Predicate {
    public final EventService eventService;
    public final int kind;

    @Override
    public final boolean apply(Object obj) {
        boolean ret;
        switch (this.kind) {
            case 0: {
                EventService eventService = this.eventService;
                ret = ((Service) obj).id == eventService.service_id;
                break;
            }
            default: {
                EventService eventService = this.eventService;
                ret = ((ContactService) obj).id == eventService.service_id;
                break;
            }
        }
        return ret;
    }

    public ServiceMatcher(EventService eventService, int kind) {
        this.kind = kind;
        this.eventService = eventService;
    }
}
