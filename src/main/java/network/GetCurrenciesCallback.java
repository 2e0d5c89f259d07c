package network;

import java.util.ArrayList;
import java.util.List;

import app.api.callbacks.CustomerApi;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.Currency;

/**
 * Ends the progress of the currency list request, handles errors the default way and hands the
 * list on.
 */
public final class GetCurrenciesCallback extends CustomerApi.SilentCallback<List<Currency>> {
    private final Callback<ArrayList<Currency>> callback;

    public GetCurrenciesCallback(Callback<ArrayList<Currency>> callback) {
        this.callback = callback;
    }

    @Override
    public void success(List<Currency> currencies, Response response) {
        super.success(currencies, response);
        callback.success(currencies == null ? new ArrayList<>() : new ArrayList<>(currencies), response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
