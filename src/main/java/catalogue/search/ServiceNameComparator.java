/*
 * Orders ServiceItems by name with String.compareTo, so sorting is case-sensitive and "B" precedes
 * "a".
 */
package catalogue.search;

import java.util.Comparator;

public final class ServiceNameComparator implements Comparator {

	@Override
	public final int compare(Object obj1, Object obj2) {
		CatalogueSearchFragment.ServiceItem o1 = (CatalogueSearchFragment.ServiceItem) obj1;
		CatalogueSearchFragment.ServiceItem o2 = (CatalogueSearchFragment.ServiceItem) obj2;
		return o1.name.compareTo(o2.name);
	}
}
