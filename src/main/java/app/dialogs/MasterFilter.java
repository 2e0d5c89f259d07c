package app.dialogs;

import utils.AppUtils;

import catalog.Catalog;
import catalog.CatalogItem;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.IdMatchPredicate;
import ru.dalvetix.model.Master;

/**
 * call saves a master unless its id equals value. test in mode 1 matches contacts with a group
 * tied to value. Any other mode matches catalog items whose id equals value.
 */
public final class MasterFilter implements rx.functions.Action1, java.util.function.Predicate {
	public final int mode;
	public final int value;

	public MasterFilter(int value, int mode) {
		this.mode = mode;
		this.value = value;
	}

	@Override
	public final void call(Object object) {
		Master master = (Master) object;
		if (master.id != value) master.save();
	}

	@Override
	public final boolean test(Object object) {
		switch (mode) {
			case 1: {
				Contact contact = (Contact)object;
				return AppUtils.findFirst(contact.contact_groups, new IdMatchPredicate(value, 3)) != null;
			}
			default: {
				CatalogItem item = (CatalogItem) object;
				Catalog.Companion companion = Catalog.Companion;
				return item.id == value;
			}
		}
	}
}
