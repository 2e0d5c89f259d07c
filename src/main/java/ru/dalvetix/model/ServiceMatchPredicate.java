/*
 * Matches items against one fixed Service by id, with kind choosing how the item's id is read:
 * kinds 0 and 1 use EventService.service_id, kind 2 calls IService.getServiceId(), and any other
 * kind uses Service.id.
 */
package ru.dalvetix.model;

import java.util.function.Predicate;

public final class ServiceMatchPredicate implements Predicate {
    public final int kind;
    public final Service service;

    @Override
    public final boolean test(Object paramObj) {
        switch (kind) {
            case 0:
                return ((EventService) paramObj).service_id == service.id;
            case 1:
                return ((EventService) paramObj).service_id == service.id;
            case 2:
                return ((IService) paramObj).getServiceId() == service.id;
            default:
                return ((Service) paramObj).id == service.id;
        }
    }

    public ServiceMatchPredicate(Service service, int kind) {
        this.kind = kind;
        this.service = service;
    }
}
