/*
 * Orders IService values by name, ignoring case, so "Cut" and "cut" compare equal.
 */
package app.ui4;

import java.util.Comparator;

import ru.dalvetix.model.IService;

public final class ServiceNameComparator implements Comparator {

	@Override // java.util.Comparator
	public final int compare(Object o1, Object o2) {
		IService iService = (IService) o1;
		IService iService2 = (IService) o2;
		return iService.getName().compareToIgnoreCase(iService2.getName());
	}
}
