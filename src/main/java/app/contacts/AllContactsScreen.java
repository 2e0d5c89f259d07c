/*
 * Configures the shared contacts list screen to show every contact, not only favourites, with the
 * general empty-list hint and a fixed screen name.
 */
package app.contacts;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.contacts.ContactsListFragment;

public class AllContactsScreen extends ContactsListFragment {

	@Override
	public final String getEmptyMessage() {
		return getString(R.string.contacts_empty_text_hint);
	}

	@Override
	public final boolean isFavoritesOnly() {
		return false;
	}

	@Override
	public final int getLayoutId() {
		return R.string.contacts_all;
	}

	@Override
	public final String getScreenName() {
		return "AllContactsFragment";
	}

}
