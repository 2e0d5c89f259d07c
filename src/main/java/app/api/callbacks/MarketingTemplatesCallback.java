/*
 * Turns loading off and forwards MarketingTemplates to the wrapped callback without storing them
 * anywhere. On failure the base class handles the error before the caller is notified.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.MarketingTemplates;

import utils.AppUtils;

public final class MarketingTemplatesCallback extends ApiCallback2 {
    private final Callback callback;

    public MarketingTemplatesCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        MarketingTemplates templates = (MarketingTemplates) o;
        AppUtils.setLoading(false);
        callback.success(templates, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
