/*
 * Splits the period's revenue across service names and returns a TreeMap of amounts sorted by
 * name. For each event with a positive total, services keep their discounted prices when the total
 * covers them, and any surplus goes under the localized other name. When the total falls short of
 * the services sum, the total is shared out in proportion to those prices.
 */
package app.stats;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;

public final class ServiceBreakdownStatistic extends PeriodStatistic<Map<String, BigDecimal>> {

	public String otherServiceName;

	public ServiceBreakdownStatistic(Context context, Date startDate, Date endDate) {
		super(startDate, endDate);
		otherServiceName = context.getString(R.string.service_group_other);
	}

	@Override
	public final Map<String, BigDecimal> compute() {
		TreeMap<String, BigDecimal> result = new TreeMap<>();
		HashSet<Event> events = collectEvents();
		for (Event event : events) {
			// equals compares scale, so 0.00 passes this check but is still skipped by the
			// positive test below, as are negative totals.
			if (event.getTotalPrice().equals(BigDecimal.ZERO)) {
				continue;
			}
			ArrayList<EventService> eventServices = new ArrayList<EventService>(event.event_services);
			BigDecimal eventTotal = event.getTotalPrice();
			if (eventTotal.compareTo(BigDecimal.ZERO) > 0) {
				BigDecimal eventServicesTotal = BigDecimal.ZERO;
				for (EventService eventService : eventServices) {
					eventServicesTotal = eventServicesTotal.add(eventService.price_with_discount);
				}
				// The proportional branch is only reached when the services sum exceeds a positive
				// total, so its divisor is never zero; events without services fall to the other
				// branch.
				boolean differentTotal = !(eventTotal.compareTo(eventServicesTotal) >= 0);
				if (differentTotal) {
					// the event total is below the services sum: split it proportionally
					BigDecimal allocated = BigDecimal.ZERO;
					int index = 0;
					for (EventService eventService : eventServices) {
						// Each service gets its share of the event total. With services of 30.00
						// and 70.00 and an event total of 80.00, the first share is 30.00 × 80.00 /
						// 100.00 = 24.0000.
						BigDecimal proportional = eventService
								.price_with_discount
								.multiply(eventTotal)
								.divide(eventServicesTotal, RoundingMode.FLOOR);
						// The last service takes what remains, so the shares add up to the event total.
						if (index++ == eventServices.size() - 1) {
							// With three services of 10.00 and a total of 20.00, each share floors
							// to 6.6666, so the last becomes 20.00 − 13.3332 = 6.6668.
							proportional = eventTotal.subtract(allocated);
						}
						allocated = allocated.add(proportional);
						if (result.containsKey(eventService.name)) {
							result.put(eventService.name, result.get(eventService.name).add(proportional));
						} else {
							result.put(eventService.name, proportional);
						}
					}
				} else {
					for (EventService eventService : eventServices) {
						if (result.containsKey(eventService.name)) {
							result.put(eventService.name, result.get(eventService.name).add(eventService.price_with_discount));
						} else {
							result.put(eventService.name, eventService.price_with_discount);
						}
					}
					// Services of 30.00 and 50.00 under a total of 100.00 add 20.00 to the other
					// bucket.
					if (eventTotal.compareTo(eventServicesTotal) > 0) {
						if (result.containsKey(otherServiceName)) {
							result.put(otherServiceName, result.get(otherServiceName).add(eventTotal.subtract(eventServicesTotal)));
						} else {
							result.put(otherServiceName, eventTotal.subtract(eventServicesTotal));
						}
					}
				}
			}
		}
		return result;
	}
}
