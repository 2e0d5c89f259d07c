package app.contacts;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.contacts.ContactsListFragment;

/**
 * Same list screen as AllContactsScreen but limited to favorites, with its own empty hint, title
 * and screen name.
 */
public class FavoriteContactsScreen extends ContactsListFragment {

    @Override
    public final String getEmptyMessage() {
        return getString(R.string.contacts_empty_text_hint_favorite);
    }

    @Override
    public final boolean isFavoritesOnly() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.string.contacts_favorite;
    }

    @Override
    public final String getScreenName() {
        return "FavoriteContactListFragment";
    }

}
