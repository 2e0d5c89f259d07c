package employee;

import app.function.Predicate;

import ru.dalvetix.model.IService;
import ru.dalvetix.model.Service;

/**
 * Matches a master's Service that is the given service, by its service id. Kind 0 is the one kind
 * the employee list uses.
 */
public final class ServiceMatcher implements Predicate {
    public final IService service;
    public final int kind;

    public ServiceMatcher(IService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public boolean apply(Object obj) {
        return ((Service) obj).id == service.getServiceId();
    }
}
