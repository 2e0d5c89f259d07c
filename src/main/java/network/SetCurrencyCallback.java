package network;

import app.api.callbacks.CustomerApi;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.Master;

/**
 * Ends the progress of saving the master's currency, handles errors the default way and hands the
 * outcome on.
 */
public final class SetCurrencyCallback extends CustomerApi.SilentCallback<Master> {
    private final Callback<Master> callback;

    public SetCurrencyCallback(Callback<Master> callback) {
        this.callback = callback;
    }

    @Override
    public void success(Master master, Response response) {
        super.success(master, response);
        callback.success(master, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
