package app.ui4;

import java.math.BigDecimal;

import functions.Combiner;
import ru.dalvetix.model.EventService;

/**
 * Totals of the session form.
 */
public final class SessionSums {
    /**
     * Adds what a session service costs to the total: its discounted price when that is positive,
     * otherwise its price.
     */
    public static final Combiner<EventService, BigDecimal> DISCOUNTED_PRICE = (service, total) ->
            total.add(service.price_with_discount.compareTo(BigDecimal.ZERO) > 0 ? service.price_with_discount : service.price);

    private SessionSums() {
    }
}
