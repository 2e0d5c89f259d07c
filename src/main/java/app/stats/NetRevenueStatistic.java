/*
 * Computes net revenue for the period: the total price of every event of type event, minus the
 * amount of every consumption dated within the period. Events come from EventRepository for each
 * listed master plus the current user as a master, merged into a HashSet so that an event found
 * under several masters counts only once.
 */
package app.stats;

import app.changes.EntityChangeStore;
import repository.EventRepository;
import strings.StringUtils;
import support.functions.SwitchFunctions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.consumption.Consume;

public final class NetRevenueStatistic extends PeriodStatistic<BigDecimal> {

	public NetRevenueStatistic(Date startDate, Date endDate) {
		super(startDate, endDate);
	}

	@Override
	public final BigDecimal compute() {
		ArrayList<Master> masters = new ArrayList<>();
		masters.addAll(EventRepository.getMasters());
		Master customer = GlobalData.getInstance().getCurrentUser().toMaster();
		masters.add(customer);
		HashSet<Event> events = new HashSet<>();
		for (Master master : masters) {
			List<Event> orders = EventRepository.getEvents(master, startDate, endDate);
			events.addAll(orders);
		}
		// Both bounds are inclusive and are compared against the Date column as millisecond
		// values.
		List<Consume> consumes = StringUtils.from(Consume.class)
				.where("Date >= ? AND Date <= ?", startDate.getTime(), endDate.getTime())
				.execute();
		consumes = EntityChangeStore.resolveList(SwitchFunctions.CONSUME_ID, consumes, Consume.class);
		BigDecimal profit = BigDecimal.ZERO;
		for (Event event : events) {
			if (event.getType() == Event.EventType.event) {
				profit = profit.add(event.getTotalPrice());
			}
		}
		// Subtraction can drive the result below zero; events of 100 and 50 with a consumption of
		// 30 give 120.
		for (Consume consume : consumes) {
			profit = profit.subtract(consume.amount);
		}
		return profit;
	}
}
