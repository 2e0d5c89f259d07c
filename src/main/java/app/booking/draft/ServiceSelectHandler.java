/*
 * An action used while iterating services that adds selections to a draft. Variant 0 finds the
 * draft's own Service that ServiceMatcher pairs with the given one and, when it finds one, passes
 * it to a variant 1 handler. Any other variant appends a new EventService built from the given
 * service to draft.eventServices.
 */
package app.booking.draft;

import java.util.ArrayList;
import java.util.Objects;

import utils.AppUtils;

import app.api.callbacks.ServiceMatcher;

import ru.dalvetix.model.EventService;
import ru.dalvetix.model.Service;

import functions.Action;

public final class ServiceSelectHandler implements Action
{
    public final int variant;
    public final BookingDraft draft;

    @Override
    public void call(final Object o)
    {
        switch (variant)
        {
            case 0:
            {
                final Service service = (Service) o;
                // Matching against draft.services means the EventService is built from the draft's
                // own copy; with no match nothing is added.
                final Service found = AppUtils.findFirst(draft.services, new ServiceMatcher(service, 1));
                if (found != null) new ServiceSelectHandler(draft, 1).call(found);
                return;
            }
            default:
            {
                final Service service = (Service) o;
                final ArrayList<EventService> eventServices = draft.eventServices;
                // A null service throws NullPointerException before the list is touched.
                Objects.requireNonNull(service);
                eventServices.add(new EventService(service));
                return;
            }
        }
    }

    public ServiceSelectHandler(final BookingDraft draft, final int variant)
    {
        this.variant = variant;
        this.draft = draft;
    }
}
