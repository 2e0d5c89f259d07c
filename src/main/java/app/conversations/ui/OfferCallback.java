/*
 * Opens the partner offer that a notification points to. It receives the full offer list, picks
 * the entry that AppUtils.find matches with an IdMatchingPhotoInitializer built from offerId, and
 * starts PartnerDetailsActivity from the stored MainActivity. When nothing matches or the request
 * fails, nothing further happens.
 */
package app.conversations.ui;

import utils.AppUtils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.IdMatchingPhotoInitializer;
import ru.dalvetix.model.PartnerOffer;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.partner.PartnerDetailsActivity;

public final class OfferCallback implements Callback<ArrayList<PartnerOffer>> {
    public final int offerId;
    public final MainActivity activity;

    public OfferCallback(int offerId, MainActivity activity) {
        this.offerId = offerId;
        this.activity = activity;
    }

    @Override
    public void success(ArrayList<PartnerOffer> offers, Response response) {
        PartnerOffer offer = AppUtils.find(offers, new IdMatchingPhotoInitializer(this.offerId, 3));
        if (offer != null) {
            PartnerDetailsActivity.start(activity, offer);
        }
    }

    @Override
    public void failure(RetrofitError error) {

    }
}
