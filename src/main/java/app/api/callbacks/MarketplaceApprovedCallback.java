/*
 * Records a marketplace publish request on the current master and forwards the result. The new
 * local status depends on the status before the request. For errors, the inherited handling is
 * skipped for 422 responses and for errors without a response.
 */
package app.api.callbacks;

import com.google.gson.JsonElement;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import utils.AppUtils;

public final class MarketplaceApprovedCallback extends CustomerApi.SilentCallback<JsonElement> {
    public final Callback callback;

    public MarketplaceApprovedCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(JsonElement result, Response response) {
        AppUtils.setProgressVisible(false);
        Master profile = GlobalData.getInstance().getMaster();
        if (profile != null) {
            // Statuses other than out and rejected become approved, while out and rejected become
            // in_review. For example, hidden → approved and rejected → in_review.
            profile.marketplace_status = profile.getMarketplaceStatus() != Master.MarketplaceStatus.out
                && profile.getMarketplaceStatus() != Master.MarketplaceStatus.rejected ? Master.MarketplaceStatus.approved
                : Master.MarketplaceStatus.in_review;
            profile.persist();
        }
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        AppUtils.setProgressVisible(false);
        // Base failure handling runs only for an error with an HTTP response whose status is not
        // 422. A network error with no response, or a 422, goes only to the wrapped callback.
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() != 422) {
            super.failure(error);
        }
        callback.failure(error);
    }
}
