package app.api.callbacks;

import com.google.gson.JsonElement;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.PartnerOffer;

/**
 * Answer to a partner offer's promo code request: the server returns the offer with its code,
 * which is kept on the offer and handed on as a string.
 */
public final class OfferPromocodeCallback implements Callback<JsonElement> {
    public final PartnerOffer offer;
    public final Callback callback;

    public OfferPromocodeCallback(PartnerOffer offer, Callback callback) {
        this.offer = offer;
        this.callback = callback;
    }

    @Override
    public void success(JsonElement json, Response response) {
        offer.promocode = json.getAsJsonObject().get("promocode").getAsString();
        callback.success(offer.promocode, response);
    }

    @Override
    public void failure(RetrofitError error) {
        callback.failure(error);
    }
}
