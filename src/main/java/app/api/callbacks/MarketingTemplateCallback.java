/*
 * Second step of the marketing template sync. It receives custom date events and appends each one
 * as a template to the page built by MarketingTemplateSyncCallback. It then hands the enlarged
 * page to that callback's caller. Failures go through the base class handling and reach the same
 * caller.
 */
package app.api.callbacks;

import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.DateEvent;
import ru.dalvetix.model.DateEvents;
import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.MarketingTemplatePagination;

public final class MarketingTemplateCallback extends CustomerApi.SilentCallback {
    public final MarketingTemplateSyncCallback parent;
    public final MarketingTemplatePagination pagination;

    public MarketingTemplateCallback(MarketingTemplateSyncCallback parent, MarketingTemplatePagination pagination) {
        this.parent = parent;
        this.pagination = pagination;
    }

    @Override
    public void success(Object o, Response response) {
        DateEvents result = (DateEvents) o;
        // The page keeps the server templates and gains one extra template for each date event.
        for (DateEvent e : result.date_events) {
            pagination.getItems().add(new MarketingTemplate(e));
        }

        parent.callback.success(pagination, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        parent.callback.failure(error);
    }
}
