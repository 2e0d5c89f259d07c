/*
 * Orders IService objects by name, ignoring case; renderServices sorts its services with it before
 * building rows.
 */
package app.service.edit;

import java.util.Comparator;

import ru.dalvetix.model.IService;

public final class ServiceNameComparator implements Comparator {

    @Override
    public final int compare(Object object, Object object2) {
        return ((IService) object).getName().compareToIgnoreCase(((IService) object2).getName());
    }
}
