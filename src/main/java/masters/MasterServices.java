package masters;

import java.util.List;

import repository.EventRepository;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;

/**
 * Service lookups of a master.
 */
public final class MasterServices {

    /** The services stored on the device for the master, the ones made from the profession base included. */
    public static List<Service> getProfessionServices(Master master) {
        return EventRepository.getServicesForMaster(master);
    }

    private MasterServices() {
    }
}
