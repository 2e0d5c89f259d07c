/*
 * Base for the screens reached from the main menu. A static table maps each menu entry to its
 * title, its icon and the fragment class that shows it. Once a subclass's view exists, the host
 * activity's title is set from the table entry that matches the running class. Subclasses may
 * override getLayoutId to supply their title directly.
 */
package app.menu;

import android.os.Bundle;
import android.view.View;

import catalogue.search.CatalogueSearchFragment;
import app.discounts.ActionsProxyFragment;
import app.notifications.NotificationsFragment;
import ru.dalvetix.client.R;
import app.ui5.BaseFragment;
import utils.AppUtils;

import java.util.Arrays;

public abstract class MainMenuFragment extends BaseFragment {
    /**
     * One row of the menu table: a menu view id, a title string resource, the fragment class to
     * show and a drawable icon.
     */
    public static final class MenuItem2 {
        public int menuId;
        public int titleRes;
        public Class<? extends MainMenuFragment> fragmentClass;
        public int iconRes;
        /**
         * Among the entries in MENU_ITEMS, only the catalogue entry sets this to true.
         */
        public boolean requiresOnline;
        public int unreadCount;
        /**
         * unreadCount is not set here; the menu controller fills it in.
         */
        public MenuItem2(int menuId, int titleRes, Class<? extends MainMenuFragment> fragmentClass, int iconRes, boolean requiresOnline) {
            this.menuId = menuId;
            this.titleRes = titleRes;
            this.fragmentClass = fragmentClass;
            this.iconRes = iconRes;
            this.requiresOnline = requiresOnline;

        }
    }

    /**
     * Public, static and not final, so any caller can replace or change the table at run time.
     * Each fragment class appears in it once.
     */
    public static MenuItem2[] MENU_ITEMS = new MenuItem2[]{
            new MenuItem2(R.id.main_menu_catalogue, R.string.main_menu_catalogue,
                    CatalogueSearchFragment.class, R.drawable.ic_menu_catalogue, true),
            new MenuItem2(R.id.main_menu_actions, R.string.main_menu_actions,
                    ActionsProxyFragment.class, R.drawable.ic_menu_actions, false),
            new MenuItem2(R.id.main_menu_my_masters, R.string.main_menu_my_masters,
                    ContactsFragment.class, R.drawable.ic_menu_favorite_masters, false),
            new MenuItem2(R.id.main_menu_sessions, R.string.main_menu_sessions,
                    SessionsFragment.class, R.drawable.ic_menu_sessions, false),
            new MenuItem2(R.id.main_menu_notifications, R.string.main_menu_notifications,
                    NotificationsFragment.class, R.drawable.ic_menu_notifications, false),
            new MenuItem2(R.id.main_menu_interesting, R.string.main_menu_interesting,
                    InterestingFragment.class, R.drawable.ic_menu_favorite_masters, false),
            new MenuItem2(R.id.main_menu_help, R.string.main_menu_help,
                    HelpFragment.class, R.drawable.ic_menu_help, false),

    };

    @Override
    public int getLayoutId() {
        // Matches on the exact runtime class with equals, so a subclass of a listed fragment finds
        // no entry unless it overrides this method, as NotificationsListFragment does.
        MenuItem2 currentItem = AppUtils.findFirst(Arrays.asList(MENU_ITEMS), e -> {
            return getClass().equals(e.fragmentClass);
        });
        // Returns a string resource, not a layout: onViewCreated passes it to setTitle.
        return currentItem.titleRes;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after BaseFragment's own setup and uses whatever getLayoutId returns, so subclasses
        // that override it set their own title this way.
        getActivity().setTitle(getLayoutId());
    }
}
