package app.ui4;

import java.util.Comparator;

import ru.dalvetix.model.Event;

/**
 * Orders events by ascending start_slot; signum limits the result to -1, 0 or 1.
 */
public final class EventStartComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		Event e1 = (Event)lhs;
		Event e2 = (Event)rhs;
		return (int)Math.signum(e1.start_slot-e2.start_slot);
	}
	
}
