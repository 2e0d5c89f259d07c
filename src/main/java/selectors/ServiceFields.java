package selectors;

import java.math.BigDecimal;

import functions.Combiner;

import ru.dalvetix.model.EventService;

/**
 * Folds over a session's services.
 */
public final class ServiceFields {
    /**
     * Adds a service's list price to the running total.
     */
    public static final Combiner<EventService, BigDecimal> PRICE_ADD = (service, total) -> total.add(service.price);
}
