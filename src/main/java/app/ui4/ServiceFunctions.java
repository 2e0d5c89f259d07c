package app.ui4;

import java.math.BigDecimal;

import functions.Combiner;
import functions.Transformer2;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.Service;

/**
 * Steps over the services of the session form.
 */
public final class ServiceFunctions {
    /** A service as a service of the session. */
    public static final Transformer2<Service, EventService> TO_EVENT_SERVICE = EventService::new;
    /** Adds a session service's price to the total. */
    public static final Combiner<EventService, BigDecimal> PRICE = (service, total) -> total.add(service.price);
    /** Adds a session service's duration, in hours, to the total. */
    public static final Combiner<EventService, Float> DURATION = (service, total) -> total + service.duration;

    private ServiceFunctions() {
    }
}
