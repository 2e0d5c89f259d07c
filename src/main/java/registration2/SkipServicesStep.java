/*
 * When its reset runs and the repository holds no groups yet, it requests the master kind groups.
 * The result goes to a callback whose handlers are empty.
 */
package registration2;

import app.api.callbacks.CustomerApi;
import app.menu.delegate.AbstractDelegatingHandler;
import repository.EventRepository;
import utils.AppUtils;

public final class SkipServicesStep extends AbstractDelegatingHandler {
    public SkipServicesStep() {
        super(0);
    }

    @Override
    public final void reset() {
        if (EventRepository.getProfGroups().isEmpty()) {
            AppUtils.showProgress(false);
            CustomerApi.getInstance().getMasterKindsGroups(new ServiceListCallback());
        }
    }
}
