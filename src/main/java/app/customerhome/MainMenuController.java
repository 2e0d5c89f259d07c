/*
 * Drives the customer home screen's navigation drawer. A RecyclerView lists the fixed menu items,
 * and tapping one swaps the matching fragment into the fragment container and closes the drawer.
 * The selected id is kept in a state property under KEY_CURRENT_FRAGMENT_ID; on first creation it
 * comes from an intent extra or defaults to the catalogue. Drawer callbacks keep menuOpen up to
 * date, start a background login when the drawer opens with a session, and post a dragging event
 * on settling. The notifications entry's unread count is recomputed each time toggleDrawer opens
 * the drawer.
 */
package app.customerhome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.callbacks.CustomerApi;
import app.click3.DebouncedClickListener;
import app.dialogs.SalonRepository;
import org.greenrobot.eventbus.EventBus;
import app.mainthread.MainThreadScheduler;
import app.menu.MainMenuFragment;
import rx.Subscriber;
import rx.Subscription;
import app.salon.schedule.LoginStateChangedEvent;
import app.schedulers.AppSchedulers;
import app.state.IntegerStateProperty;
import app.subscriptions.EmptySubscription;
import app.ui5.BaseActivity2;
import app.ui5.ScreenDelegate;
import utils.AppUtils;

import ru.dalvetix.api.results.LoginResult;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.chat.Conversation;
import ru.dalvetix.view.WrapContentLinearLayoutManager;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.List;

public final class MainMenuController extends ScreenDelegate {
    /**
     * Key under which the state manager holds the selected menu id, prefixed with the class name.
     */
    public static final String KEY_CURRENT_FRAGMENT_ID = (MainMenuController.class).getName() + ".KEY_CURRENT_FRAGMENT_ID";

    /**
     * Currently selected menu id. It starts at the catalogue entry and is overwritten by the
     * launch extra or by selectMenuItem.
     */
    public IntegerStateProperty selectedMenuItem = new IntegerStateProperty(stateManager, KEY_CURRENT_FRAGMENT_ID, R.id.main_menu_catalogue);

    /**
     * Built with Arrays.asList over MainMenuFragment.MENU_ITEMS, so changes to fields such as
     * unreadCount and requiresOnline land on the shared item objects.
     */
    public List<MainMenuFragment.MenuItem2> menuItems;
    public DrawerLayout drawerLayout;
    /**
     * True while the drawer is open or settling. Set by toggleDrawer and the drawer listener, and
     * read by the login-state handler.
     */
    public boolean menuOpen = false;
    public MenuAdapter menuAdapter;
    public RecyclerView menuRecycler;
    /**
     * Holds the background login started when the drawer opens. It starts as an empty subscription
     * so unsubscribe can be called before any login has run.
     */
    public Subscription menuSubscription = new EmptySubscription();

    public MainMenuController(BaseActivity2 activity) {
        super(activity);
        menuItems = Arrays.asList(MainMenuFragment.MENU_ITEMS);
    }

    /**
     * Reads the MenuItem2 that onBindViewHolder stored as the row's tag, switches to its fragment,
     * then toggles the drawer shut.
     */
    public DebouncedClickListener menuClickListener = new DebouncedClickListener(v -> {
        selectMenuItem(((MainMenuFragment.MenuItem2) v.getTag()).menuId);
        toggleDrawer();
    });
    /**
     * Intent extra carrying a menu id to show at launch; it is read only when there is no saved
     * state.
     */
    public static final String EXTRA_FRAGMENT_TO_SHOW = (MainMenuController.class).getName() + ".EXTRA_MENU_CONTROLLER_FRAGMENT_TO_SHOW";

    /**
     * Empty marker event posted on the default EventBus when the drawer starts settling.
     */
    public static final class DrawerDraggingEvent {
    }

    @Override
    public final void onCreate2(Bundle savedInstanceState) {
        super.onCreate2(savedInstanceState);
        // Views are looked up here, so toggleDrawer and refreshUnreadCounts need onCreate2 to have
        // run first.
        drawerLayout = (DrawerLayout) findView(R.id.customer_drawer);
        menuRecycler = (RecyclerView) findView(R.id.menu_recycler);
        menuRecycler.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        menuRecycler.setAdapter(menuAdapter = new MenuAdapter());
        // Only a fresh start honours the extra; after recreation the stored selection is kept.
        if (savedInstanceState == null) {
            if (activity.getIntent().hasExtra(EXTRA_FRAGMENT_TO_SHOW)) {
                selectedMenuItem.value = activity.getIntent().getIntExtra(EXTRA_FRAGMENT_TO_SHOW, R.id.main_menu_catalogue);
            }
        }
        if (savedInstanceState == null) {
                // On a fresh start, selecting builds and attaches the fragment for the chosen id.
                // With saved state, no fragment transaction is made here.
                selectMenuItem(getSelectedMenuId());
        }

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                menuOpen = true;
                // Cancels any login still running from an earlier opening before possibly starting
                // a new one, so at most one is in flight.
                menuSubscription.unsubscribe();
                // The login runs on the io scheduler and delivers on the main thread; its
                // callbacks ignore both the result and any error.
                if(SalonRepository.INSTANCE.hasSession())
                    menuSubscription = SalonRepository.INSTANCE
                        .login()
                        .subscribeOn(AppSchedulers.getIoScheduler())
                        .observeOn(MainThreadScheduler.get())
                        .subscribe(new Subscriber<LoginResult>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(LoginResult loginResult2) {

                            }
                        });
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // menuOpen turns true as soon as the drawer starts settling, before onDrawerOpened
                // or onDrawerClosed reports the final state.
                if(newState == DrawerLayout.STATE_SETTLING) {
                    menuOpen = true;
                    EventBus.getDefault().post(new DrawerDraggingEvent());
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                menuOpen = false;
            }
        });
    }

    /**
     * Closes the open drawer when the login state changes and CustomerApi no longer has a session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginStateChangedEvent event) {
        if (menuOpen && !CustomerApi.getInstance().hasSession())
            toggleDrawer();
    }

    public final int getSelectedMenuId() {
        return selectedMenuItem.value.intValue();
    }

    /**
     * Row holder. The click listener is attached once here, and the clicked item is found later
     * from the tag set in onBindViewHolder.
     */
    public final class MenuItemViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup container;
        public TextView captionView;
        public TextView countView;

        public MenuItemViewHolder(View view) {
            super(view);
            container = (ViewGroup) view;
            captionView = (TextView) view.findViewById(R.id.caption);
            countView = (TextView) view.findViewById(R.id.count);
            container.setOnClickListener(menuClickListener);
        }
    }

    /**
     * Puts the sum of unread conversations and the customer's unread notifications on the
     * notifications entry, or zero when logged out or no customer is loaded, then redraws every
     * row. Example: 2 unread chats and 3 unread notifications show a badge of 5.
     */
    public final void refreshUnreadCounts() {
        MainMenuFragment.MenuItem2 dynamicMenuItem = AppUtils.find(menuItems, item -> item.menuId == R.id.main_menu_notifications);
        if (activity.isLoggedIn() && GlobalData.getInstance().getCustomer() != null) {
            int unreadConversationsCount = Conversation.countUnread();
            int unreadNotificationsCount = GlobalData.getInstance().getCustomer().unread_notifications_count;
            dynamicMenuItem.unreadCount = unreadConversationsCount + unreadNotificationsCount;
        }
        else
            dynamicMenuItem.unreadCount = 0;
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Marks at most one item by clearing requiresOnline on all items and setting it on the match.
     * It then stores the id and replaces the fragment container's contents with a new instance of
     * that item's fragment class, built through its public no-argument constructor.
     */
    public final void selectMenuItem(int menuId) {
        //clear selection
        AppUtils.forEach(menuItems, menuItem -> menuItem.requiresOnline = false);
        //select item
        MainMenuFragment.MenuItem2 menuItem = AppUtils.find(menuItems, mi_ -> mi_.menuId == menuId);
        if(menuItem != null)
            menuItem.requiresOnline = true;

        // menuRecycler is null when this runs before onCreate2 has set it up, so the redraw is
        // skipped in that case.
        if (menuRecycler != null && menuRecycler.getAdapter() != null) {
            menuRecycler.getAdapter().notifyDataSetChanged();
        }

        selectedMenuItem.value = menuId;

        // The lookup scans the static MENU_ITEMS array. A null fragmentClass leaves only the
        // selection changed, with no fragment swap.
        Class<? extends MainMenuFragment> fragmentClazz = AppUtils.find(Arrays.asList(MainMenuFragment.MENU_ITEMS), (i) -> i.menuId == menuId).fragmentClass;
        if (fragmentClazz == null || activity == null) return;

        MainMenuFragment fragment = null;
        try {
            Constructor<? extends MainMenuFragment> constructor = fragmentClazz.getConstructor();
            fragment = constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, null);
        // commitAllowingStateLoss lets the swap go ahead even after the activity's state has been
        // saved, at the cost of the transaction not being restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Binds one row per menuItems entry. Each row shows its caption and icon, a count badge only
     * when unreadCount is positive, and the selected state when its id matches the stored
     * selection. The primary colour is applied when requiresOnline is set.
     */
    public final class MenuAdapter extends RecyclerView.Adapter {
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MenuItemViewHolder(LayoutInflater
                    .from(activity)
                    .inflate(R.layout.item_main_menu, parent, false));
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            MenuItemViewHolder holder = (MenuItemViewHolder) viewHolder;

            MainMenuFragment.MenuItem2 menuItem = menuItems.get(position);

            holder.container.setTag(menuItem);
            holder.captionView.setText(menuItem.titleRes);

            // A zero or negative count hides the badge entirely rather than showing 0.
            if (menuItem.unreadCount > 0) {
                holder.countView.setVisibility(View.VISIBLE);
                holder.countView.setText(Integer.toString(menuItem.unreadCount));
            } else
                holder.countView.setVisibility(View.GONE);

            holder.container.setSelected(menuItem.menuId == getSelectedMenuId());

            holder.captionView.setCompoundDrawablesWithIntrinsicBounds(menuItem.iconRes, 0, 0, 0);
            holder.captionView.setTextColor(activity.getResources().getColor(menuItem.requiresOnline ? R.color.colorPrimaryCustomer : R.color.menuTextColor));
        }

        @Override
        public final int getItemCount() {
            return menuItems.size();
        }
    }

    /**
     * Opening refreshes the unread counts first so the badge is current; menuOpen is updated here
     * as well as by the drawer listener.
     */
    public final void toggleDrawer() {
        // 3 is Gravity.LEFT
        if (!drawerLayout.isDrawerOpen(3)) {
            refreshUnreadCounts();
            menuOpen = true;
            drawerLayout.openDrawer(3);
        } else {
            menuOpen = false;
            drawerLayout.closeDrawer(3);
        }
    }

    /**
     * Cancels any pending login started when the drawer opened.
     */
    @Override
    public final void unregisterEventBus() {
        menuSubscription.unsubscribe();
    }
}
