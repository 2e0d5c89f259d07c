package app.ui4;

import java.util.Comparator;

import ru.dalvetix.model.IService;

public final class ServiceNameComparator implements Comparator {

	@Override // java.util.Comparator
	public final int compare(Object obj, Object obj2) {
		IService iService = (IService) obj;
		IService iService2 = (IService) obj2;
		// Case-insensitive order by name. A service whose getName returns null throws here.
		return iService.getName().compareToIgnoreCase(iService2.getName());
	}
}
