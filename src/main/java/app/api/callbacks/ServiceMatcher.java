/*
 * Tests items against one service by id, with kind choosing the item type: kind 1 compares another
 * Service's id, and every other kind compares an EventService's service_id.
 */
package app.api.callbacks;

import app.function.Predicate;

import ru.dalvetix.model.EventService;
import ru.dalvetix.model.Service;

public final class ServiceMatcher implements Predicate {
    public final int kind;
    public final Service service;

    public ServiceMatcher(Service service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final boolean apply(Object obj) {
        boolean matched = false;
        switch (this.kind) {
            case 1:
                Service service2 = (Service) obj;
                Service service3 = this.service;
                if (service2.id == service3.id) {
                    matched = true;
                }
                return matched;
            default:
                EventService eventService = (EventService) obj;
                Service service = this.service;
                // With a service id of 5, an event service with service_id 5 matches and one with
                // 6 does not.
                if (eventService.service_id == service.id) {
                    matched = true;
                }
                return matched;
        }
    }
}
