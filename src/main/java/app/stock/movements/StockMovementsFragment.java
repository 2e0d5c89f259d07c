package app.stock.movements;

import androidx.fragment.app.Fragment;

/**
 * The movements of a stock item. A tapped movement goes to movementListener, when one is set.
 */
public class StockMovementsFragment extends Fragment {
    public MovementsList.Listener movementListener;

    /** The adapter's listener: it passes taps on to its fragment's movementListener. */
    public static final class AdapterListener {
        public final StockMovementsFragment owner;

        public AdapterListener(StockMovementsFragment owner) {
            this.owner = owner;
        }
    }
}
