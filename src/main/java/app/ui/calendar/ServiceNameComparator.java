package app.ui.calendar;

import java.util.Comparator;

import ru.dalvetix.model.IService;

/**
 * Класс для сравнения услуг по названию, без учета регистра.
 */
public final class ServiceNameComparator implements Comparator<IService> {
    @Override
    public int compare(IService lhs, IService rhs) {
        // Both names must be non-null. Names differing only in case, like "Haircut" and "haircut",
        // compare as 0.
        return lhs.getName().compareToIgnoreCase(rhs.getName());
    }
}
