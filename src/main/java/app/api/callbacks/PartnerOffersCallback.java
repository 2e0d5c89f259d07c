package app.api.callbacks;

import java.util.ArrayList;
import repository.EventRepository;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.PartnerOffer;

/**
 * Stores the partner offers locally, then passes them on.
 */
public final class PartnerOffersCallback extends CustomerApi.SilentCallback<ArrayList<PartnerOffer>> {
    public final Callback<ArrayList<PartnerOffer>> callback;

    public PartnerOffersCallback(Callback<ArrayList<PartnerOffer>> callback) {
        this.callback = callback;
    }

    @Override
    public void success(ArrayList<PartnerOffer> result, Response response) {
        super.success(result, response);
        if (result != null) {
            EventRepository.saveOffers(result);
        }
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
