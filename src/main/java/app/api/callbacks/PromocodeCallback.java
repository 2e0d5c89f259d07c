/*
 * Reads the promocode field from the server's JSON reply and stores it, trimmed, on the given
 * partner offer. It then saves the offer and passes the code to the caller.
 */
package app.api.callbacks;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import utils.AppUtils;

import ru.dalvetix.model.PartnerOffer;

public final class PromocodeCallback extends CustomerApi.SilentCallback {
    public final PartnerOffer record;
    public final Callback callback;

    public PromocodeCallback(PartnerOffer record, Callback callback) {
        this.record = record;
        this.callback = callback;
    }

    @Override
    public void success(Object result, Response response) {
        JsonElement jsonElement = (JsonElement) result;
        AppUtils.setLoading(false);

        // A reply without a promocode field gives null here, and the next line throws.
        JsonPrimitive promocodeElement = jsonElement.getAsJsonObject().getAsJsonPrimitive("promocode");
        String promo = promocodeElement.getAsString();
        record.promocode = promo.trim();
        record.save();

        // The caller receives the untrimmed code while the stored copy is trimmed. Example: " AB12
        // " reaches the caller with its spaces but is stored as "AB12".
        callback.success(promo, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
