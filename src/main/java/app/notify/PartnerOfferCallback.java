/*
 * Opens the partner details screen for the offer whose id equals offerId in a loaded list of
 * partner offers; when no offer matches, or the request fails, nothing happens.
 */
package app.notify;

import utils.AppUtils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.PartnerOffer;
import ru.dalvetix.screens.partner.PartnerDetailsActivity;

public final class PartnerOfferCallback implements Callback<ArrayList<PartnerOffer>> {
    public final NotificationHandler host;
    public final int offerId;

    public PartnerOfferCallback(NotificationHandler notificationHandler, int intExtra) {
        host = notificationHandler;
        offerId = intExtra;
    }

    @Override
    public final void success(ArrayList<PartnerOffer> partners, Response r2) {
        PartnerOffer partner = AppUtils.findFirst(
                partners, offer -> offer.id == offerId);
        if (partner != null) {
            PartnerDetailsActivity.start(host.activity, partner);
        }
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
    }
}
