/*
 * Merges a page of marketing templates from the server into local storage, then requests custom
 * date events; MarketingTemplateCallback completes the sync and is the only path to the caller's
 * success. Every server template is saved. A server template that matches a local one by id keeps
 * that template's chosen notice contacts. Local templates absent from the page are deleted.
 */
package app.api.callbacks;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import predicates.HasIdPredicate;

import utils.AppUtils;

import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.MarketingTemplatePagination;

import repository.EventRepository;

public final class MarketingTemplateSyncCallback extends CustomerApi.SilentCallback {
    public final Callback callback;

    public MarketingTemplateSyncCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        MarketingTemplatePagination result = (MarketingTemplatePagination) o;
        AppUtils.setLoading(false);

        // This list doubles as the delete set: each matched template is removed from it, so after
        // the loop only local templates missing from the server page remain. Example: local ids 1,
        // 2, 3 and server ids 2, 3 leave template 1 to be deleted.
        List<MarketingTemplate> templates = EventRepository.getMarketingTemplates();

        for (MarketingTemplate template : result.getItems()) {
            MarketingTemplate find = AppUtils.findFirst(templates, new HasIdPredicate(template, 7));
            if (find != null) {
                templates.remove(find);

                // Keep the locally chosen contacts of each notice
                for (MarketingTemplate.Notice notice : find.notices) {
                    // Notices are matched by app_id. A local notice with no counterpart on the
                    // server template has its contacts not carried over.
                    MarketingTemplate.Notice innerNotice = template.getNotice(notice.app_id);
                    if (innerNotice != null) {
                        innerNotice.contact_ids = notice.contact_ids;
                    }
                }
            }

            template.save();
        }

        for (MarketingTemplate template : templates) {
            template.delete();
        }

        List<String> eventTypes = new ArrayList<>();
        eventTypes.add("custom");

        // The loading flag was already cleared above, although this follow-up request is still
        // pending.
        CustomerApi.getInstance().getMarketingEvents(
                CustomerApi.getInstance().getSessionKey(), eventTypes, new MarketingTemplateCallback(this, result));
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
