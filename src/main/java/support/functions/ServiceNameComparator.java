package support.functions;

import java.util.Comparator;

import ru.dalvetix.model.IService;

/**
 * Orders services by name, ignoring case; a null name throws NullPointerException.
 */
public final class ServiceNameComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        IService iService = (IService) obj;
        IService iService2 = (IService) obj2;
        return iService.getName().compareToIgnoreCase(iService2.getName());
    }
}
