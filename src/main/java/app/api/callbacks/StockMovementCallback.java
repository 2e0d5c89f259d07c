package app.api.callbacks;

import retrofit.Callback;
import ru.dalvetix.model.stock.MovementItem;

/**
 * Stores the stock movement the server returns, then passes it on.
 */
public final class StockMovementCallback extends StoringCallback<MovementItem> {
    public StockMovementCallback(Callback<MovementItem> callback) {
        super(callback, false);
    }
}
