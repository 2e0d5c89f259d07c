/*
 * Caches the partner offer list through EventRepository when the server returns one.
 * HandOnCallback then passes the same list, null included, to the caller after the default
 * handling.
 */
package app.api.callbacks;

import java.util.ArrayList;
import repository.EventRepository;
import retrofit.Callback;
import ru.dalvetix.model.PartnerOffer;

/**
 * Stores the partner offers locally, then passes them on.
 */
public final class PartnerOffersCallback extends HandOnCallback<ArrayList<PartnerOffer>> {
    public PartnerOffersCallback(Callback<ArrayList<PartnerOffer>> callback) {
        super(callback);
    }

    @Override
    protected void onResult(ArrayList<PartnerOffer> result) {
        if (result != null) {
            EventRepository.saveOffers(result);
        }
    }
}
