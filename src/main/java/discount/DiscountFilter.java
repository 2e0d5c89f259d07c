package discount;

import app.function.Predicate;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.Event;

/**
 * Keeps the discounts that cover the whole of the event's time: its day and every quarter of an
 * hour from its start for its duration.
 */
public final class DiscountFilter implements Predicate<Discount> {
    public final Event event;
    public final int kind;

    public DiscountFilter(Event event, int kind) {
        this.event = event;
        this.kind = kind;
    }

    @Override
    public final boolean apply(Discount discount) {
        // The event lasts duration hours; the discount is checked in quarter-hour units.
        return discount.isApplicableFor(event.getStartDate(), (int) (event.duration / 0.25F));
    }
}
