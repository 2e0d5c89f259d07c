package app.callbacks;

import java.util.Comparator;

import ru.dalvetix.model.IService;

/**
 * Case-insensitive, so "spa" and "SPA" compare as equal.
 */
public final class ServiceNameComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        Object action = obj;
        return ((IService) action).getName().compareToIgnoreCase(((IService) obj2).getName());
    }
}
