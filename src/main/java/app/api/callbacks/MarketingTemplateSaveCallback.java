/*
 * Completes saving a marketing template set. On success the default handling runs, then gaps in
 * the answer are filled from the set that was sent before the caller gets it. On failure the
 * default handling runs and the error is passed on.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.MarketingTemplates;

/**
 * Passes the saved template set on; the set that was sent keeps its date event when the answer
 * has none.
 */
public final class MarketingTemplateSaveCallback extends CustomerApi.SilentCallback<MarketingTemplates.TemplateSet> {
    public final MarketingTemplates.TemplateSet templateSet;
    public final Callback<MarketingTemplates.TemplateSet> callback;

    public MarketingTemplateSaveCallback(MarketingTemplates.TemplateSet templateSet,
                                         Callback<MarketingTemplates.TemplateSet> callback) {
        this.templateSet = templateSet;
        this.callback = callback;
    }

    @Override
    public void success(MarketingTemplates.TemplateSet result, Response response) {
        super.success(result, response);
        // A null body hands the sent set itself on; an answer lacking date_event borrows the sent
        // set's date_event.
        if (result == null) {
            result = templateSet;
        } else if (result.date_event == null) {
            result.date_event = templateSet.date_event;
        }
        callback.success(result, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
