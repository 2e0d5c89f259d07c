package app.ui4;

import app.changes.EntityChangeStore;
import ru.dalvetix.model.Service;

/**
 * Matches stored services with their local changes by the service id.
 */
public final class ServiceChangeMerger implements EntityChangeStore.IdGetter<Service> {
    public static final ServiceChangeMerger INSTANCE = new ServiceChangeMerger();

    @Override
    public int getId(Service service) {
        return service.id;
    }
}
