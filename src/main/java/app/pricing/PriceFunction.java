package app.pricing;

import java.math.BigDecimal;

import app.session.BonusPromocodePresenter;

import functions.Combiner;

import ru.dalvetix.model.EventService;

/**
 * Adds a booked service to a running total at the price the customer pays: the discounted price
 * when the service has one, else the list price.
 */
public final class PriceFunction implements Combiner<EventService, BigDecimal> {
    public final BonusPromocodePresenter presenter;
    public final int kind;

    public PriceFunction(BonusPromocodePresenter presenter, int kind) {
        this.presenter = presenter;
        this.kind = kind;
    }

    @Override
    public BigDecimal combine(EventService service, BigDecimal total) {
        BigDecimal price = service.price_with_discount != null && service.price_with_discount.signum() != 0
                ? service.price_with_discount : service.price;
        return total.add(price);
    }
}
