package app.stock.sync;

import strings.StringUtils;

import app.registry.TypeProvider;

import functions.Action;

import java.util.List;

import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.stock.MovementItem;

public final class MovementChangeReplayer implements TypeProvider<MovementItem> {
    @Override
    public final Class<MovementItem> getType() {
        return MovementItem.class;
    }

    /**
     * Runs the action on each stored MovementItem change whose calendar_event_id equals
     * calendarEventId, then writes the changed entity back and saves it. Changes for other events
     * are not touched.
     */
    public static void replayCalendarEventMovements(int calendarEventId, Action<MovementItem> action) {
        List<EntityChanges> changes = StringUtils.select(EntityChanges.class).where("ClassName=?", MovementItem.class.getName()).execute();
        for (EntityChanges next : changes) {
            boolean matches = false;
            MovementItem movementItem = (MovementItem) next.getEntity();
            if (movementItem.calendar_event_id == calendarEventId) {
                matches = true;
            }
            if (matches) {
                action.call(movementItem);
                next.setEntity(movementItem);
                next.save();
            }
        }
    }
}
