package predicates;

import java.util.function.Predicate;

import ru.dalvetix.model.stock.MovementItem;

/**
 * Finds, in a session's stock movements, the one an edited copy came from: same id.
 */
public final class MovementMatcher implements Predicate<MovementItem> {
    public final MovementItem movement;
    public final int kind;

    public MovementMatcher(MovementItem movement, int kind) {
        this.movement = movement;
        this.kind = kind;
    }

    @Override
    public boolean test(MovementItem item) {
        return item.id == movement.id;
    }
}
