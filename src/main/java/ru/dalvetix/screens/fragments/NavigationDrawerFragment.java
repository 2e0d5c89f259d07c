/*
 * Builds the navigation drawer list from parallel lists of titles and destinations. A shown subset
 * drops the partner entry when there are no events, and the selection is reported to the host
 * activity through NavigationDrawerCallbacks. Once a title is hidden, adapter positions and
 * full-list indices differ, so adapterPosition and selectItem translate between them by matching
 * title strings. Only the full-list index is saved across recreation. Clicks are debounced, and
 * with any tariff other than none the first row opens the master's web cabinet. While attached,
 * user updates from GlobalData are posted to the adapter.
 */
package ru.dalvetix.screens.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.connectivity.NetworkAwareActivity;

import app.salon.ui.DrawerAdapter;
import app.salon.ui.MasterUpdater;

import repository.EventRepository;

import functions.Action;

import java.util.ArrayList;
import java.util.Iterator;

import rx.Subscription;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;
import ru.dalvetix.screens.WebViewActivity;

import app.subscriptions.EmptySubscription;

import keys.KeyBuilder;
import strings.StringUtils;

public class NavigationDrawerFragment extends NetworkAwareActivity {
    public NavigationDrawerCallbacks mCallbacks;
    public DrawerAdapter mDrawerAdapter;
    public ListView mDrawerListView;

    /**
     * mItems and mTitles are parallel: index i of one pairs with index i of the other.
     * mCurrentSelectedPosition indexes both lists, never the adapter.
     */
    public ArrayList<DrawerItem> mItems;
    public ArrayList<String> mTitles = new ArrayList<>();
    public int mCurrentSelectedPosition = 0;
    /**
     * Read from default shared preferences in onCreate; false when the flag was never stored.
     */
    public boolean mUserLearnedDrawer;

    /**
     * Starts as an EmptySubscription, so onDetach can call unsubscribe even if no subscription was
     * made.
     */
    public Subscription subscription = new EmptySubscription();
    /**
     * Time of the last accepted row click, used to drop clicks that come less than 500 ms apart.
     */
    public long lastClickTime;

    public enum DrawerItem {
        DASHBOARD, CLIENTS, CALENDAR, PARTNER, CONTACTS, MASTERS, PROFILE, NOTIFICATIONS, ACCOUNTS, STOCK, CONSUMPTION, SALON, SETTINGS, HELP, REPORTS, SMS, NEW_CLIENTS
    }

    public interface NavigationDrawerCallbacks {
        void onNavigationItemSelected(DrawerItem drawerItem, String title);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mUserLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("navigation_drawer_learned", false);
        if (savedInstanceState != null) {
            // Restores the full-list index saved in onSaveInstanceState; without saved state the
            // dashboard at index 0 is selected.
            this.mCurrentSelectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
        }
        this.mItems = new ArrayList<>();

        // Titles and items must be added in pairs and in the same order, or selectItem maps a
        // title to the wrong destination.
        this.mTitles.add(getString(R.string.dashboard_title));
        this.mItems.add(DrawerItem.DASHBOARD);
        this.mTitles.add(getString(R.string.dash_menu_clients));
        this.mItems.add(DrawerItem.CLIENTS);
        this.mTitles.add(getString(R.string.title_calendar));
        this.mItems.add(DrawerItem.CALENDAR);
        this.mTitles.add(getString(R.string.title_reports));
        this.mItems.add(DrawerItem.REPORTS);
        this.mTitles.add(getString(R.string.title_partner));
        this.mItems.add(DrawerItem.PARTNER);
        this.mTitles.add(getString(R.string.title_notifications));
        this.mItems.add(DrawerItem.NOTIFICATIONS);
        this.mTitles.add(getString(R.string.title_stock));
        this.mItems.add(DrawerItem.STOCK);
        this.mTitles.add(getString(R.string.title_consumption));
        this.mItems.add(DrawerItem.CONSUMPTION);
        this.mTitles.add(getString(R.string.title_salon));
        this.mItems.add(DrawerItem.SALON);
        this.mTitles.add(getString(R.string.title_settings));
        this.mItems.add(DrawerItem.SETTINGS);
        this.mTitles.add(getString(R.string.title_help));
        this.mItems.add(DrawerItem.HELP);

        // The adapter gets a copy, so removing the partner title leaves the full lists intact;
        // remove(Object) drops the first title equal to the partner string.
        ArrayList shownTitles = new ArrayList(this.mTitles);
        if (EventRepository.getEvents().isEmpty()) {
            shownTitles.remove(getString(R.string.title_partner));
        }

        // The host activity must have an action bar here, since its themed context is taken
        // directly.
        this.mDrawerAdapter = new DrawerAdapter(getActivity().getActionBar().getThemedContext(), shownTitles);
        // Selecting here reports the first destination to the host through mCallbacks, which
        // onAttach has already set.
        selectItem(adapterPosition(this.mCurrentSelectedPosition));
    }

    /**
     * Finds the adapter position of the title at fullIndex by string comparison. Example with the
     * partner entry hidden: full index 5 (notifications) maps to adapter position 4. If the title
     * is hidden, fullIndex itself is returned, so a saved partner index 4 lands on notifications.
     */
    private int adapterPosition(int fullIndex) {
        String title = this.mTitles.get(fullIndex);
        for (int i = 0; i < this.mDrawerAdapter.getCount(); i++) {
            if (title.equals(this.mDrawerAdapter.getItem(i))) {
                return i;
            }
        }
        return fullIndex;
    }

    /**
     * position is an adapter position. The title at it must exist in mTitles. Otherwise selectedTitle stays null,
     * indexOf returns -1, and mItems.get(-1) throws.
     */
    public final void selectItem(int position) {
        // The adapter may hide titles, so map its position back to the full list
        String selectedTitle = null;
        if (this.mTitles != null) {
            Iterator<String> iterator = this.mTitles.iterator();
            while (iterator.hasNext()) {
                String title = iterator.next();
                if (title.equals(this.mDrawerAdapter.getItem(position))) {
                    selectedTitle = title;
                    break;
                }
            }
        }
        // Example with partner hidden: adapter position 4 holds the notifications title, found at
        // full index 5, so mItems.get(5) gives NOTIFICATIONS. Because matching is by string, two
        // equal titles would both resolve to the first.
        this.mCurrentSelectedPosition = this.mTitles.indexOf(selectedTitle);
        if (this.mDrawerListView != null) {
            // The list checks the adapter position, while the field keeps the full-list index.
            this.mDrawerListView.setItemChecked(position, true);
        }
        // The drawer is closed only when the host's layout has it.
        DrawerLayout drawerLayout = getActivity().findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
        this.mCallbacks.onNavigationItemSelected(this.mItems.get(this.mCurrentSelectedPosition), selectedTitle);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here, at attach time, with a
            // clearer message.
            this.mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
        // Each user emission is cast to Master and posted to the adapter's handler as a
        // MasterUpdater. Emissions that arrive before onCreate has made the adapter are skipped.
        this.subscription = GlobalData.getInstance().getUserObservable().subscribe(new Action() {
            @Override
            public void call(Object obj) {
                User user = (User) obj;
                DrawerAdapter adapter = NavigationDrawerFragment.this.mDrawerAdapter;
                if (adapter != null) {
                    Master master = (Master) user;
                    adapter.handler.post(new MasterUpdater(adapter, master));
                }
            }
        });
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.mDrawerListView = (ListView) layoutInflater.inflate(R.layout.fragment_navigation_drawer, viewGroup, false);
        this.mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int delta, long id) {
                // Because the difference is taken as an absolute value, a clock jump of more than
                // 500 ms in either direction also lets a click through.
                if (Math.abs(System.currentTimeMillis() - NavigationDrawerFragment.this.lastClickTime) > 500) {
                    NavigationDrawerFragment.this.lastClickTime = System.currentTimeMillis();
                    Master currentMaster = GlobalData.getInstance().getMaster();
                    // A missing master counts as having no tariff.
                    boolean hasTariff = currentMaster != null && currentMaster.getTariff() != Master.Tariff.none;
                    // With a tariff the first row opens the master's web cabinet
                    if (hasTariff) {
                        // In this mode rows at or before 0 open the cabinet. Later rows are
                        // shifted down by one before selectItem, so row 1 selects adapter position
                        // 0.
                        if (delta <= 0) {
                            // Skipped when the fragment is detached or the master has disappeared
                            // since the check above.
                            if (NavigationDrawerFragment.this.getActivity() != null && GlobalData.getInstance().getMaster() != null) {
                                Master currentMaster2 = GlobalData.getInstance().getMaster();
                                String value;
                                // pro and custom pass their own names; any other tariff sends
                                // premium.
                                switch (currentMaster2.getTariff()) {
                                    case pro:
                                        value = "pro";
                                        break;
                                    case custom:
                                        value = "custom";
                                        break;
                                    default:
                                        value = "premium";
                                        break;
                                }
                                // The session key is appended after the escaped base address,
                                // followed by the wizard page parameter carrying the tariff name.
                                String url = StringUtils.concat(KeyBuilder.appendSessionKey(StringUtils.escape("https://sample-studio.example/masters/me?session_key=")), "&show_wizard_page=", value);
                                Intent intent = new Intent(NavigationDrawerFragment.this.getActivity(), WebViewActivity.class);
                                intent.putExtra("url_extra", url);
                                NavigationDrawerFragment.this.getActivity().startActivity(intent);
                            }
                            return;
                        }
                        delta--;
                    }
                    NavigationDrawerFragment.this.selectItem(delta);
                }
            }
        });
        this.mDrawerListView.setAdapter(this.mDrawerAdapter);
        // Checks the row of the restored selection, converted from a full-list index to an adapter
        // position.
        this.mDrawerListView.setItemChecked(adapterPosition(this.mCurrentSelectedPosition), true);
        return this.mDrawerListView;
    }

    @Override
    public final void onDetach() {
        // Ends the user subscription started in onAttach, then drops the host reference.
        this.subscription.unsubscribe();
        super.onDetach();
        this.mCallbacks = null;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // For this menu id the drawer at the start edge is toggled and the event is consumed.
        if (menuItem.getItemId() == 16908332) {
            DrawerLayout drawerLayout = getActivity().findViewById(R.id.drawer_layout);
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saves the full-list index, not the adapter position; onCreate maps it back through
        // adapterPosition.
        bundle.putInt("selected_navigation_drawer_position", this.mCurrentSelectedPosition);
    }
}
