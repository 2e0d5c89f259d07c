/*
 * Sorts Consume items newest first by comparing the right date to the left.
 */
package consumption.loaders;

import java.util.Comparator;

import ru.dalvetix.model.consumption.Consume;

public final class ConsumeDateComparator implements Comparator {
	@Override
	public final int compare(Object left, Object right) {
		return ((Consume) right).date.compareTo(((Consume) left).date);
	}
}
