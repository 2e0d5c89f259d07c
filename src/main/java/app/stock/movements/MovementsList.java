package app.stock.movements;

import app.stock.adapter.MovementRow;

/**
 * A list of stock movements.
 */
public final class MovementsList {
    /** Told of the movement the user tapped. */
    public interface Listener {
        void onMovementSelected(MovementRow row);
    }

    private MovementsList() {
    }
}
