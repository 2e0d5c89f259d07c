package app.stock.adapter;

import ru.dalvetix.model.stock.MovementItem;

/**
 * One row of a stock item's movements: the movement it shows.
 */
public final class MovementRow {
    public final MovementItem movement;

    public MovementRow(MovementItem movement) {
        this.movement = movement;
    }
}
