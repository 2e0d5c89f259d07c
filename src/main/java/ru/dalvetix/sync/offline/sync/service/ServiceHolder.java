package ru.dalvetix.sync.offline.sync.service;

import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import app.changes.EntityChangeStore;
import repository.EventRepository;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.Service;
import ru.dalvetix.sync.offline.sync.holder.EntityHolder;

/**
 * Holds the service (or services) a screen edits or shows. Catalog services are swapped for their
 * stored versions with any offline change applied; event services stay as they are.
 */
public class ServiceHolder extends EntityHolder<IService> {

    /** Told of each catalog service as it is resolved; notNull is false when none is stored. */
    public interface Callback {
        void onServiceResolved(Service service, boolean notNull);
    }

    /** The same list as items, under the names the screens read it by. */
    public final ArrayList<IService> services = items;
    public final ArrayList<IService> entities = items;

    public ServiceHolder(LifecycleOwner owner) {
        this(owner, (List<IService>) null, (Runnable) null);
    }

    public ServiceHolder(LifecycleOwner owner, Service service) {
        this(owner, service == null ? null : Collections.singletonList(service), (Runnable) null);
    }

    public ServiceHolder(LifecycleOwner owner, List<? extends IService> services, Runnable onChange) {
        super(owner, services == null ? null : new ArrayList<IService>(services), onChange);
        resolve(null);
    }

    public ServiceHolder(LifecycleOwner owner, List<? extends IService> services, Callback callback) {
        super(owner, services == null ? null : new ArrayList<IService>(services), null);
        resolve(callback);
    }

    /** Swaps in the stored versions; a service with none stored is kept as given. */
    private void resolve(Callback callback) {
        for (int i = 0; i < items.size(); i++) {
            IService item = items.get(i);
            if (!(item instanceof Service)) {
                continue;
            }
            IService stored = reload(item);
            if (stored != null) {
                items.set(i, stored);
            }
            if (callback != null) {
                callback.onServiceResolved((Service) (stored != null ? stored : item), stored != null);
            }
        }
    }

    @Override
    protected IService reload(IService item) {
        // Event services belong to their event, and a service not yet stored (id 0) stays as it is.
        if (!(item instanceof Service) || ((Service) item).id <= 0) {
            return item;
        }
        int id = ((Service) item).id;
        Service stored = EventRepository.getService(id);
        return stored == null ? null : EntityChangeStore.resolveChange(id, stored);
    }

    /** The sessions screen reads its services as event services. */
    @Override
    public EventService get(int index) {
        IService item = items.get(index);
        return item instanceof EventService ? (EventService) item : new EventService(item);
    }

    public Service getService() {
        IService entity = getEntity();
        return entity instanceof Service ? (Service) entity : null;
    }

    public void setService(Service service) {
        setEntity(service);
    }

    public IService getModel() {
        return getEntity();
    }

    public IService getItem() {
        return getEntity();
    }

    /** The held items as event services, in a new list. */
    public ArrayList<EventService> getServices() {
        ArrayList<EventService> result = new ArrayList<>(items.size());
        for (int i = 0; i < items.size(); i++) {
            result.add(get(i));
        }
        return result;
    }

    public void setServices(Collection<? extends IService> services) {
        items.clear();
        if (services != null) {
            items.addAll(services);
        }
    }
}
