package calendar;

import functions.Transformer2;

import ru.dalvetix.model.Service;

/**
 * Maps a service to its id, for the id lists the slot screens send.
 */
public final class ServiceIdMapper implements Transformer2<Service, Integer> {
    public static final ServiceIdMapper INSTANCE = new ServiceIdMapper();

    @Override
    public Integer transform(Service service) {
        return service.id;
    }
}
