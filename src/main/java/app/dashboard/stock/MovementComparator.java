/*
 * Tells a list of MovementItem rows how to match, diff and order them. Rows are the same item when
 * their id fields match, and unchanged when equals holds. They sort with the largest total_price
 * first. The adapter goes straight to the superclass.
 */
package app.dashboard.stock;

import androidx.recyclerview.widget.RecyclerView;

import app.list.AdapterUpdateCallback;

import ru.dalvetix.model.stock.MovementItem;

public final class MovementComparator extends AdapterUpdateCallback {
    public MovementComparator(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    public final boolean areItemsTheSame(Object o, Object o1) {
        MovementItem movementItem = (MovementItem) o;
        MovementItem movementItem2 = (MovementItem) o1;
        return movementItem.id == movementItem2.id;
    }

    @Override
    public final boolean areContentsTheSame(Object o, Object o1) {
        return ((MovementItem) o).equals((MovementItem) o1);
    }

    @Override
    public final int compare(Object o, Object o1) {
        MovementItem movementItem = (MovementItem) o;
        MovementItem movementItem2 = (MovementItem) o1;
        if (movementItem.id == movementItem2.id) {
            return 0;
        }
        // The swapped arguments make the order descending, so prices 500 and 200 put 500 first.
        // Different ids with equal prices also compare as 0.
        return movementItem2.total_price.compareTo(movementItem.total_price);
    }
}
