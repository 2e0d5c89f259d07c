/*
 * Uses one master in several roles chosen by kind. As an action, kind 1 attaches a photo to the
 * master and saves it, while the other kinds copy a currency name from the master's matching
 * service onto an event service. As a predicate, it picks the masters hosted by this master.
 */
package app.api.callbacks;

import functions.Action;
import app.function.Predicate;
import utils.AppUtils;
import filter.EventServiceFilter;

import ru.dalvetix.model.EventService;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.Service;

public final class MasterFilter implements Predicate, Action {
    public final Master master;
    public final int kind;

    public MasterFilter(Master master, int kind) {
        this.kind = kind;
        this.master = master;
    }

    @Override
    public final void call(Object obj) {
        switch (this.kind) {
            case 1:
                Master master = this.master;
                Photo photo = (Photo) obj;
                photo.master_id = master.id;
                photo.save();
                return;
            case 2:
                Master master2 = this.master;
                EventService eventService = (EventService) obj;
                // Find the master's service with the event service's id.
                Service service = null;
                Iterable services = master2.getServices();
                // A null service list leaves the currency unchanged instead of failing.
                if (services != null) {
                    for (Object item : services) {
                        if (((Service) item).id == eventService.service_id) {
                            service = (Service) item;
                            break;
                        }
                    }
                }
                // With no service of that id, currency_name keeps its previous value.
                if (service != null) {
                    eventService.currency_name = service.currency_name;
                    return;
                }
                return;
            default:
                Master master3 = this.master;
                EventService eventService2 = (EventService) obj;
                // Here the match is left to EventServiceFilter kind 2 instead of the explicit id
                // loop above.
                Service service2 = AppUtils.findFirst(master3.getServices(), new EventServiceFilter(eventService2, 2));
                if (service2 != null) {
                    eventService2.currency_name = service2.currency_name;
                    return;
                }
                return;
        }
    }

    @Override
    public final boolean apply(Object obj) {
        // Matches only when hostMasterId equals this master's id, for example a master with
        // hostMasterId 7 when this master's id is 7.
        return ((Master) obj).hostMasterId == this.master.id;
    }
}
