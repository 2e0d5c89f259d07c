package app.ui4;

import java.util.Comparator;

import ru.dalvetix.model.IService;

/**
 * Sorts by name, ignoring case; names must not be null.
 */
public final class ServiceNameComparator implements Comparator {
	
		@Override
		public int compare(Object lhs, Object rhs) {
			IService s1 = (IService) lhs;
			IService s2 = (IService) rhs;
			return s1.getName().compareToIgnoreCase(s2.getName());
		}
	}
