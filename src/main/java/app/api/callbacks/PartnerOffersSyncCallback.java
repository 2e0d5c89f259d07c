/*
 * Syncs the cached partner offers with the server list. Stored offers that match an incoming offer
 * are kept, every other stored offer is deleted, and all incoming offers are saved. The deletes
 * and the save run inside one ActiveAndroid transaction.
 */
package app.api.callbacks;

import com.activeandroid.ActiveAndroid;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.PartnerOffer;

import actions.ActivityResultAction;
import repository.EventRepository;
import utils.AppUtils;

public final class PartnerOffersSyncCallback extends ApiCallback2 {
    private final Callback callback;

    public PartnerOffersSyncCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        ArrayList<PartnerOffer> offers = (ArrayList<PartnerOffer>) o;
        AppUtils.setLoading(false);
        List<PartnerOffer> storedOffers = EventRepository.getPartnerOffers();

        for (PartnerOffer offer : offers) {
            // something we want to update
            PartnerOffer opt = AppUtils.find(storedOffers, new ActivityResultAction(offer, 9));
            if (opt != null) {
                storedOffers.remove(opt);
            }
        }

        // everything left should be deleted
        ActiveAndroid.beginTransaction();
        for (PartnerOffer toRemove : storedOffers) {
            toRemove.delete();
        }
        EventRepository.saveAll(offers);
        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();

        callback.success(offers, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
