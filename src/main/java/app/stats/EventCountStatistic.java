/*
 * Counts the period's events of type event and sums their total prices, working over the
 * deduplicated set from collectEvents. Other event types add nothing, and an empty period yields
 * count 0 and total BigDecimal.ZERO, both returned together in a Summary.
 */
package app.stats;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashSet;

import ru.dalvetix.model.Event;

public final class EventCountStatistic extends PeriodStatistic<EventCountStatistic.Summary> {

	public EventCountStatistic(Date startDate, Date endDate) {
		super(startDate, endDate);
	}

	@Override
	public final Summary compute() {
		HashSet<Event> events = collectEvents();
		int count = 0;
		BigDecimal amount = BigDecimal.ZERO;
		for (Event event : events) {
			if (event.getType() == Event.EventType.event) {
				count++;
				amount = amount.add(event.getTotalPrice());
			}
		}
		return new Summary(count, amount);
	}

	public static final class Summary {
		public int count;
		public BigDecimal total;

		public Summary(int count, BigDecimal total) {
			this.count = count;
			this.total = total;
		}
	}
}
