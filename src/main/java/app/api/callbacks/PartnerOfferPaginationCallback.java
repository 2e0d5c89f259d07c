/*
 * Passes a page of partner offers to the wrapped callback after clearing the loading flag; nothing
 * is stored locally. Failures run the base class handling and then reach the caller. A body of
 * another type throws ClassCastException at the cast.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import utils.AppUtils;

import ru.dalvetix.model.PartnerOfferPagination;

public final class PartnerOfferPaginationCallback extends CustomerApi.SilentCallback {
    public final Callback callback;

    public PartnerOfferPaginationCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        PartnerOfferPagination result = (PartnerOfferPagination) o;
        AppUtils.setLoading(false);

        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
