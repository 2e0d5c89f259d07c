package offers;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Answer to marking a partner offer read. The mark lives on the server and comes back with the
 * next offers load, so neither answer changes the screen.
 */
public final class OfferReadCallback implements Callback<String> {
    @Override
    public void success(String result, Response response) {
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
