package currencydata;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Currency;

/**
 * Stores the loaded currencies in the loader, then runs onLoaded when one is given. A failure
 * leaves the loader empty.
 */
public final class CurrencyCallback implements Callback<List<Currency>> {
    public final CurrencyLoader loader;
    public final Runnable onLoaded;

    public CurrencyCallback(CurrencyLoader loader, Runnable onLoaded) {
        this.loader = loader;
        this.onLoaded = onLoaded;
    }

    @Override
    public void success(List<Currency> currencies, Response response) {
        loader.result = currencies;
        if (onLoaded != null) {
            onLoaded.run();
        }
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
