/*
 * Shows the contact list on top of ContactListFragment, with a delayed search box, an
 * import-from-phone button and pull-to-refresh. Typed and submitted queries go to a SearchHandler
 * as delayed messages. When a message fires, search runs and the empty-list text is updated.
 * Syncs, imports and edits set needsReload and search the current query again; they arrive as a
 * local broadcast while resumed, an EventBus event while attached and added, or an activity
 * result. The import button uses VISIBLE, INVISIBLE (hidden by an active search) and GONE (import
 * unavailable offline) as separate states.
 */
package app.ui4;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import app.api.callbacks.CustomerApi;
import utils.AppUtils;
import app.connectivity.ConnectivityMonitor;
import app.listener.Refreshable;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.User;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.screens.ContactActivity;
import ru.dalvetix.screens.ImportContactsActivity;
import ru.dalvetix.view.TransparentButton;
import repository.EventRepository;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import app.salon.schedule.ContactsSyncedEvent;
import app.salon.schedule.ContactReloadEvent;

/**
 * Fragment for viewing and searching list of contacts
 */
public class ClientListFragment extends ContactListFragment {

    /**
     * Set in onCreateOptionsMenu and null until the menu exists, which is why several methods
     * check it before use.
     */
    public SearchView searchView;
    public TransparentButton importButton;
    public TextView emptyDescription;
    /**
     * Created in onCreate; the query listener checks it for null before posting searches.
     */
    public SearchHandler searchHandler;
    public MenuItem addClientItem;
    public LinearLayout createFreeTimeLayout;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Created in onCreate and used by the import button; its runnable starts the import screen
     * with request code 2.
     */
    public BaseOfflineActivity.PermissionRequest contactsPermission;
    /**
     * True between onAttach and onDetach; onConnectivityChanged reads it.
     */
    public boolean attached = false;

    /**
     * Registered only between onResume and onPause. needsReload is set before search so the flag
     * is in place when the current query is searched again.
     */
    public BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("clntsmprtd")) {
                needsReload = true;
                search(query);
            }
        }
    };

    /**
     * Delays searches: each message with what 101 carries a query string and is posted with a
     * delay, and a newer one replaces a pending one. The fragment is held through a WeakReference
     * so that a queued message does not keep a destroyed fragment in memory. Handler() binds to
     * the looper of the thread that creates it.
     */
    public static final class SearchHandler extends Handler {

        public final WeakReference<ClientListFragment> fragmentRef;

        public SearchHandler(ClientListFragment fragment) {
            super();
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            // The message is dropped if its query is null or the fragment has been garbage
            // collected.
            if (message.what == 101 && message.obj != null
                    && fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().search((String) message.obj);
                fragmentRef.get().updateEmptyViewText((String) message.obj);
            }
        }
    }

    /**
     * An empty query restores the default hint. Any other query marks the import button INVISIBLE,
     * but only while the search view is expanded and the button is VISIBLE, so a GONE button stays
     * GONE. It then switches the text to the not-found message.
     */
    private void updateEmptyViewText(String query) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (query.isEmpty()) {
            showEmptyHint();
        } else {
            if (searchView != null && !searchView.isIconified() && importButton.getVisibility() == View.VISIBLE) {
                // INVISIBLE rather than GONE marks the button as hidden by search; showEmptyHint
                // and updateViews both test for that value.
                importButton.setVisibility(View.INVISIBLE);
            }
            if (emptyDescription != null) {
                emptyDescription.setText(getResources().getString(R.string.not_found_contacts));
            }
        }
    }

    /**
     * Only a button marked INVISIBLE by a search becomes visible again, and a GONE one is left
     * alone. Returns early when not added, because getResources on a detached fragment throws.
     */
    public final void showEmptyHint() {
        if (!isAdded()) {
            return;
        }

        if (importButton != null && importButton.getVisibility() == View.INVISIBLE) {
            importButton.setVisibility(View.VISIBLE);
        }

        if (emptyDescription != null) {
            emptyDescription.setText(getResources().getString(R.string.clients_empty_list_description));
        }
    }

    /** Importing the phone's contacts sends them to the server, so it needs the network. */
    private boolean isImportAvailable() {
        return isOnline();
    }

    /** Shows the import button only while import is available; a hidden-by-search button stays. */
    private void updateViews() {
        if (importButton != null && importButton.getVisibility() != View.INVISIBLE) {
            // Example: going offline turns a VISIBLE button GONE, and coming back online turns it
            // VISIBLE again.
            importButton.setVisibility(isImportAvailable() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void onConnectivityChanged(ConnectivityMonitor.NetworkState networkState) {
        // every network state refreshes the views
        updateViews();
        if (attached && addClientItem != null && importButton != null) {
            updateViews();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the low 16 bits are compared, so a request code with extra bits set above them
        // still matches 1 or 2.
        switch (requestCode & 0xffff) {
            case 1: {
                // Code 1 comes from the add-client screen. With a listener and an OK result, the
                // contact is looked up by the returned contact_id (-1 if absent) and handed to the
                // listener. Any other outcome reloads the list instead.
                if (listener != null && resultCode == Activity.RESULT_OK) {
                    listener.onContactPicked(EventRepository.findContact(data.getIntExtra("contact_id", -1)));
                } else {
                    needsReload = true;
                    search(query);
                }
            }
            break;
            case 2: {
                // Code 2 comes from the import screen started by the permission runnable, and the
                // list reloads only after an OK result.
                if (resultCode == Activity.RESULT_OK) {
                    needsReload = true;
                    search(query);
                }
            }
            break;
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        attached = true;
        // EventBus rejects a second registration of the same subscriber, so this must stay paired
        // with the unregister in onDetach.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here on the main thread, so delayed searches are handled on the UI thread.
        searchHandler = new SearchHandler(this);
        // The runnable runs once READ_CONTACTS is granted, and its request code 2 is the one
        // onActivityResult treats as a finished import.
        contactsPermission = new BaseOfflineActivity.PermissionRequest(Manifest.permission.READ_CONTACTS, new Runnable() {
            @Override
            public void run() {
                startActivityForResult(new Intent(getActivity(), ImportContactsActivity.class), 2);
            }
        }, 2197);
        addPermissionListener(contactsPermission);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing drops any items already in the menu, including any added by the super call,
        // before this fragment's menu is inflated.
        menu.clear();
        inflater.inflate(R.menu.client_list_menu, menu);
        addClientItem = menu.findItem(R.id.action_add_client);
        MenuItem search = menu.findItem(R.id.action_client_search);
        searchView = (SearchView) search.getActionView();
        int vPadding = AppUtils.dpToPx(4.0F, getActivity());
        searchView.setPadding(0, vPadding, 0, vPadding);
        // The platform's search text and search button have no public accessor, so their ids are
        // looked up by name.
        int searchSrcTextId = getResources().getIdentifier("android:id/search_src_text", null, null);
        View searchText = searchView.findViewById(searchSrcTextId);
        Class searchAutoCompleteClass;
        try {
            // SearchAutoComplete is a hidden nested class, so getTextSize and setHint are reached
            // by reflection.
            searchAutoCompleteClass = Class.forName("android.widget.SearchView$SearchAutoComplete");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            searchAutoCompleteClass = null;
        }
        // Three spaces; the middle one is replaced by the search icon below, so the hint shows
        // only the icon.
        SpannableStringBuilder stopHint = new SpannableStringBuilder("   ");
        Drawable searchIcon = getResources().getDrawable(R.drawable.ic_button_search);

        // If the class could not be loaded the method returns here, so the button icon and both
        // listeners below are not set.
        if (searchAutoCompleteClass == null) {
            return;
        }
        // A reflection failure is printed and skipped, leaving the default hint; the code after
        // the catch still runs.
        try {
            Method method = searchAutoCompleteClass.getMethod("getTextSize");
            Float textSize = null;
            if (method != null) {
                textSize = (Float) method.invoke(searchText);
            }
            if (textSize != null) {
                // The icon is sized to 1.25 times the text size, e.g. a 40 px text size gives a 50
                // by 50 px icon.
                int textWidth = (int) (textSize * 1.25);
                if (searchIcon != null) {
                    searchIcon.setBounds(0, 0, textWidth, textWidth);
                }
                // Span 1 to 2 covers exactly the middle space.
                stopHint.setSpan(new ImageSpan(searchIcon), 1, 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            method = searchAutoCompleteClass.getMethod("setHint", CharSequence.class);
            if (method != null) {
                method.invoke(searchText, stopHint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        {
            int searchButtonId = getResources().getIdentifier("android:id/search_button", null, null);
            View search_button = searchView.findViewById(searchButtonId);
            if (search_button != null && search_button instanceof ImageView) {
                ((ImageView) search_button).setImageResource(R.drawable.ic_button_search);
            }
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                if (searchHandler != null) {
                    // Submitting goes through the same 750 ms delay as typing and replaces any
                    // pending search.
                    searchHandler.removeMessages(101);
                    Message msg = searchHandler.obtainMessage(101, s);
                    final int SEARCH_DELAY = 750;
                    searchHandler.sendMessageDelayed(msg, SEARCH_DELAY);
                }
                // Returning false leaves SearchView's own submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                if (searchHandler != null) {
                    // Each change cancels the pending search and schedules a new one 750 ms later,
                    // so only the text left after a 750 ms pause is searched. Typing a, an, ann
                    // quickly sends a single search for ann.
                    searchHandler.removeMessages(101);
                    Message msg = searchHandler.obtainMessage(101, s);
                    final int SEARCH_DELAY = 750;
                    searchHandler.sendMessageDelayed(msg, SEARCH_DELAY);
                }
                return false;
            }
        });
        search.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                // Returning true lets the action view expand.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // Clearing query before setQuery keeps the base class's query empty too.
                // showEmptyHint then restores the import button and default text without waiting
                // for a delayed search.
                query = "";
                searchView.setQuery(query, true);
                showEmptyHint();
                return true;
            }
        });
    }

    @Override
    public final void onDetach() {
        attached = false;
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * Both events reload with the current query, and only while the fragment is added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactsSyncedEvent event) {
        if (isAdded()) {
            needsReload = true;
            search(query);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactReloadEvent event) {
        if (isAdded()) {
            needsReload = true;
            search(query);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.action_add_client: {
                // An activity implementing Refreshable gets refresh instead of the contact screen.
                if (getActivity() instanceof Refreshable) {
                    ((Refreshable) getActivity()).refresh();
                } else {
                    Intent contactIntent = new Intent(getActivity(), ContactActivity.class);
                    if (listener != null) {
                        // With a listener set, the contact screen is asked to add and finish, and
                        // its result comes back through request code 1 to the listener.
                        contactIntent.putExtra("add_and_finish",
                                true);
                    }
                    startActivityForResult(contactIntent, 1);
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver only listens while the fragment
        // is resumed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(syncReceiver);
    }

    @Override
    public final void onResume() {
        // The search is reapplied with submit, so the list matches the query kept across pauses.
        super.onResume();
        // The filter's action is the same one syncReceiver checks in onReceive.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(syncReceiver, new IntentFilter("clntsmprtd"));
        if (searchView != null) {
            searchView.setQuery(query, true);
        }
    }

    @Override
    public final User getUser() {
        // Reads the user from the GlobalData singleton on every call rather than keeping a copy.
        return GlobalData.getInstance().getUser();
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container) {
        View clientContentView = inflater.inflate(R.layout.fragment_client_list, container, false);
        listView = (ListView) clientContentView.findViewById(R.id.client_list_list_view);
        // The footer is inflated but not added here; onLoadComplete sets its height.
        footerLayout = (LinearLayout) inflater.inflate(R.layout.list_footer_view_empty, null);
        loadingView = inflater.inflate(R.layout.list_footer_loading, null);
        listView.addFooterView(loadingView);
        // loadingView is rebound from the footer row to the progress bar inside it, so later uses
        // of loadingView act only on that bar while the row stays in the list.
        loadingView = loadingView.findViewById(com.facebook.R.id.progress_bar);
        progressBar = (ProgressBar) clientContentView.findViewById(R.id.progress_indicator);
        emptyView = clientContentView.findViewById(R.id.client_list_empty_view);
        importButton = (TransparentButton) clientContentView.findViewById(R.id.import_clients_button);
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactsPermission.runOrRequest(ClientListFragment.this);
            }
        });
        emptyDescription = (TextView) clientContentView.findViewById(R.id.import_clients_subtitle);
        createFreeTimeLayout = (LinearLayout) clientContentView.findViewById(R.id.create_free_time_layout);
        ((ViewGroup) createFreeTimeLayout.getParent()).removeView(createFreeTimeLayout);
        // Offline at creation, the button starts GONE; updateViews changes it when connectivity
        // changes.
        if (!isImportAvailable()) {
            importButton.setVisibility(View.GONE);
        }

        if (listener != null) {
            listener.onListEmpty();
            // List header views need AbsListView.LayoutParams.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            createFreeTimeLayout.setLayoutParams(layoutParams);
            listView.addHeaderView(createFreeTimeLayout);
            Switch editSession = (Switch) createFreeTimeLayout.findViewById(R.id.edit_session_switch);
            // Any change of the switch, on or off, calls onListReady.
            editSession.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (listener != null) {
                        listener.onListReady();
                    }
                }
            });
        }
        refreshLayout = (SwipeRefreshLayout) clientContentView.findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh fetches contacts from the server, and the spinner stops on
                // success and on failure. isAdded covers a callback that arrives after the
                // fragment is no longer added.
                CustomerApi.getInstance()
                        .getContacts(new retrofit.Callback() {
                            @Override
                            public void success(Object contacts, Response response) {
                                if (isAdded()) {
                                    refreshLayout.setRefreshing(false);
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                if (isAdded()) {
                                    refreshLayout.setRefreshing(false);
                                }
                            }
                        });
            }
        });
        return clientContentView;
    }

    @Override
    public final void onLoadComplete() {
        // With no contacts the footer keeps its size.
        if (adapter.getCount() > 0) {
            // the footer fills the space left below the contacts
            Runnable layoutAction = new Runnable() {
                @Override
                public void run() {
                    int footerHeight = listView.getHeight();
                    int contactViewHeight = getResources().getDimensionPixelSize(
                            R.dimen.contact_view_height);
                    // Example: a 1200 px list with 160 px rows and 5 contacts leaves 1200 - 800 =
                    // 400 px; 10 contacts would give -400, clamped to 0.
                    footerHeight -= adapter.getCount() * contactViewHeight;
                    if (footerHeight < 0) {
                        footerHeight = 0;
                    }
                    AbsListView.LayoutParams layoutParams =
                            new AbsListView.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    footerHeight);
                    footerLayout.setLayoutParams(layoutParams);
                }
            };

            // A height of 0 means the list has not been laid out yet, so the resize waits for the
            // next global layout.
            if (listView.getHeight() != 0) {
                // Layout params are set on the main thread; from another thread the action is
                // posted to the list instead.
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    layoutAction.run();
                } else {
                    listView.post(layoutAction);
                }
            } else {
                listView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The listener is removed first so the resize runs once, not on
                                // every later layout.
                                listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                layoutAction.run();
                            }
                        });
            }
        }
    }
}
