package app.booking;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Accepts the days that have free slots in a day-to-slots answer of the slots request.
 */
public final class DateFilter implements Predicate<Object> {
    public final Map<?, ? extends List<?>> slotsByDay;
    public final int kind;

    public DateFilter(Map<?, ? extends List<?>> slotsByDay, int kind) {
        this.slotsByDay = slotsByDay;
        this.kind = kind;
    }

    @Override
    public boolean test(Object day) {
        List<?> slots = slotsByDay.get(day);
        return slots != null && !slots.isEmpty();
    }
}
