/*
 * Sets the current master's marketplace status to hidden after the server confirms, persists it,
 * and forwards the result to the wrapped Callback.
 */
package app.api.callbacks;

import com.google.gson.JsonElement;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import utils.AppUtils;

public final class MarketplaceHiddenCallback extends CustomerApi.SilentCallback<JsonElement> {
    public final Callback callback;

    public MarketplaceHiddenCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(JsonElement result, Response response) {
        AppUtils.setProgressVisible(false);
        Master profile = GlobalData.getInstance().getMaster();
        if (profile != null) {
            profile.marketplace_status = Master.MarketplaceStatus.hidden;
            profile.persist();
        }
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        AppUtils.setProgressVisible(false);
        // The inherited handling runs only for responses other than 422. Errors without a response
        // and 422 replies reach only the wrapped callback, which is always called.
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() != 422) {
            super.failure(error);
        }
        callback.failure(error);
    }
}
