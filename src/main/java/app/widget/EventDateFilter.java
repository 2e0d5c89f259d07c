/*
 * Matches and folds Event objects against one fixed date. apply keeps events on that date. reduce
 * with kind 1 adds done events on the date to an EventFlags.Collector; any other kind adds one to
 * an Integer count per active event on the date. Each call returns the accumulator.
 */
package app.widget;

import java.util.Date;

import app.function.Predicate;

import rh.Reducer;

import ru.dalvetix.model.Event;

import app.dashboard2.EventFlags;

public final class EventDateFilter implements Predicate, Reducer {
	public final int kind;
	public final Date date;

	public EventDateFilter(Date date, int kind) {
		this.kind = kind;
		this.date = date;
	}

	@Override
	public final boolean apply(Object o) {
		Date date = this.date;
		return ((Event) o).date.equals(date);
	}

	@Override
	public final Object reduce(Object obj, Object obj2) {
		switch (kind) {
			case 1: {
				Date date = this.date;
				Event event = (Event) obj;
				EventFlags.Collector collector = (EventFlags.Collector) obj2;
				if (event.state == Event.EventState.done && event.date.equals(date)) {
					collector.add(event);
				}
				return collector;
			}
			default: {
				// counts matching events on this date
				Date date = this.date;
				Event event = (Event) obj;
				int i = ((Integer) obj2).intValue();
				if (event.isActive() &&
						event.date.equals(date)) {
					i++;
				}
				return Integer.valueOf(i);
			}
		}
	}
}
