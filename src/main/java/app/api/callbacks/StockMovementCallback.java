package app.api.callbacks;

import repository.EventRepository;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.stock.MovementItem;

/**
 * Stores the stock movement the server returns, then passes it on.
 */
public final class StockMovementCallback extends CustomerApi.SilentCallback<MovementItem> {
    public final Callback<MovementItem> callback;

    public StockMovementCallback(Callback<MovementItem> callback) {
        this.callback = callback;
    }

    @Override
    public void success(MovementItem result, Response response) {
        super.success(result, response);
        EventRepository.save(result);
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
