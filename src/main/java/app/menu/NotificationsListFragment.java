/*
 * Shows the signed-in customer's notifications in a paged list. The copy stored in EventRepository
 * is shown first. Server pages are then fetched one at a time as the list is scrolled to its end,
 * and each is appended to the adapter. The pagination field is shared state: null means no server
 * page has arrived yet, which lets page 0 replace the whole list and lets the stored copy still be
 * shown; the loading flag keeps requests from overlapping. A tap marks the notification read, then
 * opens a chat, session, master profile, payment settings, discounts, catalogue landing or web
 * page, chosen by the notification's action or kind.
 */
package app.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import app.notifications2.NotificationAdapter;
import app.api.callbacks.CustomerApi;
import catalogue.search.TermPair;
import app.connectivity.ConnectivityMonitor;
import app.dialogs.ApiErrorSubscriber;
import org.greenrobot.eventbus.EventBus;
import app.customerhome.MainMenuController;
import repository.EventRepository;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.results.NotificationsResult;
import ru.dalvetix.api.results.PaginationResult;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Notification;
import ru.dalvetix.model.marketplace.MarketMaster;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.chat.ChatActivity;
import ru.dalvetix.screens.main.CustomerMainActivity;
import ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity;
import ru.dalvetix.screens.profile.prepayment.PrepaymentSettingsActivity;
import ru.dalvetix.screens.sessionview.SessionViewActivity;

public class NotificationsListFragment extends MainMenuFragment {
    public NotificationAdapter adapter;
    /**
     * Page numbers from the last server response. reload sets this back to null so the next
     * response replaces the list instead of being appended to it.
     */
    public PaginationResult.Pagination pagination = null;
    /**
     * After onViewCreated this points at the progress bar inside the footer row, not at the row
     * itself.
     */
    public View footerView;
    public ListView listView;
    /**
     * True from the moment a page request is sent until its callback runs. While it is true,
     * loadNextPage returns at once and item taps are ignored.
     */
    public boolean loading = false;
    /**
     * The first visible row and its pixel offset, captured in onPause and reapplied whenever a new
     * adapter is set.
     */
    public int savedPosition = 0, savedOffset = 0;

    @Override
    public final int getLayoutId() {
        return R.string.title_notifications;
    }

    @Override
    public final void onConnectivityChanged(ConnectivityMonitor.NetworkState state) {
        // Coming back online starts over from page 0 so the list matches the server.
        if (state == ConnectivityMonitor.NetworkState.ONLINE) {
            reload();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Logged-out users get only the empty state. Online users reload from the server; offline
        // users see the stored list.
        if (getHostActivity().isLoggedIn()) {
            if (ConnectivityMonitor.instance.isOnlineState()) {
                reload();
            } else {
                loadNotifications();
            }
        } else {
            setEmptyVisible(true);
        }
    }

    @Override
    public final String getScreenName() {
        return "FragmentMenuNotificationList";
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.fragment_notifications_list_customer;
    }

    @Override
    public final void onViewReady() {
        if (getHostActivity().isLoggedIn()) {
            setEmptyVisible(false);
            if (ConnectivityMonitor.instance.isOnlineState()) {
                reload();
            } else {
                loadNotifications();
            }
        }
    }

    /**
     * If a page is already loading, loadNextPage returns at once; the success callback then sees
     * that pagination went null and requests page 0 itself.
     */
    public final void reload() {
        pagination = null;
        loadNextPage();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        adapter = null;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cleared together with the view, so callbacks that arrive later find footerView null and
        // updateFooterVisibility skips it.
        footerView = null;
        listView = null;
    }

    @Override
    public final void onPause() {
        // Saves the position as a row index plus the top child's offset from the padded top. For
        // example, row 12 scrolled 30px above the padding gives savedPosition 12 and savedOffset
        // -30.
        savedPosition = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        savedOffset = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());
        super.onPause();
    }

    public final void setEmptyVisible(boolean visible) {
        getView().findViewById(R.id.empty_layout)
                .setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void loadNextPage() {
        // Stops when a request is in flight, when offline, or when the last page has been reached,
        // for example current_page 3 of total_pages 3.
        if (loading || !ConnectivityMonitor.instance.isOnlineState() || (pagination != null && pagination.current_page >= pagination.total_pages)) {
            return;
        }

        setEmptyVisible(false);
        loading = true;
        updateFooterVisibility();

        // Records the state the request was made from, so the callback can tell whether reload ran
        // in between.
        final PaginationResult.Pagination requested = pagination;
        CustomerApi.getInstance()
                .getNotifications(pagination != null ? pagination.current_page + 1 : 0, new Callback<NotificationsResult>() {
                    public void success(NotificationsResult notificationsResult, Response response) {
                        loading = false;
                        // The fragment may have been detached while the request ran. loading is
                        // already cleared, so a later attach can load again.
                        if (getActivity() == null) {
                            return;
                        }

                        // reload() ran while this later page was loading, so page 0 is requested
                        // instead of showing this page alone.
                        if (requested != null && pagination == null) {
                            loadNextPage();
                            return;
                        }

                        // No earlier server page: the response replaces whatever is shown, the
                        // stored list included, through a new adapter.
                        if (pagination == null) {
                            showNotifications(NotificationsListFragment.this, notificationsResult.notifications);
                        } else {
                            // Later pages are appended to the existing adapter in the order they
                            // arrive.
                            ArrayList<Notification> list = notificationsResult.notifications;
                            adapter.addAll(list);
                            adapter.notifyDataSetChanged();
                        }

                        // Stored before the empty check so that both the check and
                        // updateFooterVisibility see this response's page numbers.
                        pagination = notificationsResult.pagination;
                        // The empty layout appears only when the last page has been reached and
                        // nothing at all was loaded.
                        if (pagination.current_page >= pagination.total_pages && adapter.isEmpty()) {
                            setEmptyVisible(true);
                        }

                        updateFooterVisibility();
                    }

                    public void failure(RetrofitError error) {
                        // A non-null pagination after a failure keeps loadNotifications from
                        // replacing the list with the stored copy.
                        pagination = new PaginationResult.Pagination();
                        loading = false;
                        updateFooterVisibility();
                        ApiErrorSubscriber.showError(getActivity(), error);
                    }
                });
    }

    public final void updateFooterVisibility() {
        if (footerView == null) {
            return;
        }

        // The spinner shows only while a request is running and more pages remain; otherwise it is
        // hidden.
        footerView.setVisibility((pagination != null && pagination.current_page >= pagination.total_pages) || !loading ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = view.findViewById(R.id.list);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            // Fires on every scroll event. Once the last row, footer included, is on screen (for
            // example first 10 + visible 5 >= total 15), it asks for the next page and relies on
            // loadNextPage's guards to drop repeats.
            public void onScroll(AbsListView absListView, int first, int visibleCount, int totalCount) {
                if (first + visibleCount >= totalCount && ConnectivityMonitor.instance.isOnlineState() && getHostActivity().isLoggedIn()) {
                    loadNextPage();
                }
            }
        });
        listView.setOnItemClickListener((adapterView, view1, position, id) -> {
            // Taps are ignored before any list has been shown and while a page is loading.
            if (adapter == null || loading) {
                return;
            }

            // Positions past the adapter's count belong to the footer row and do nothing.
            Notification item = position < adapter.getCount() ? adapter.getItem(position) : null;
            if (item == null) {
                return;
            }

            if (!item.is_read) {
                // Marks the item read on the server without waiting for the reply. Navigation
                // below goes ahead whatever the outcome, and only a success refreshes the rows and
                // the unread counter.
                CustomerApi.getInstance().markNotificationRead(item, new Callback<Object>() {
                    @Override
                    public void success(Object o, Response response) {
                        if (isAdded() && adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                        GlobalData.getInstance().getUnreadCounter().update();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
            }

            // A notification without a kind is only marked read.
            if (item.kind == null) {
                return;
            }

            Notification.Action action = item.data.action;
            // When an action is present, it alone decides the target, and the kind switch below is
            // never reached, even for an action that is not listed here.
            if (action != null) {
                switch (action) {
                    case open_chat:
                    case open_conversation:
                        if (!TextUtils.isEmpty(item.data.conversation_id)) {
                            ChatActivity.openConversation(getHostActivity(), item.data.conversation_id);
                        }
                        return;
                    case open_event_confirmation:
                        // Opens the session view for a result, with request code 3467, the same
                        // code the kind-based path below uses.
                        SessionViewActivity.start(this, item.data.id, 3467);
                        return;
                    case open_master_profile:
                        // Only a contact already stored locally is opened; if none is found, this
                        // action does nothing.
                        Contact contact = EventRepository.findContactByMasterId(item.data.master_id);
                        if (contact != null) {
                            CustomerMasterDetailsActivity.startForResult(this, new MarketMaster(contact), 2746);
                        }
                        return;
                    case open_service_payment_settings:
                        Activity activity = getHostActivity();
                        activity.startActivity(new Intent(activity, PrepaymentSettingsActivity.class));
                        return;
                    case open_discounts:
                        Intent discountsIntent = new Intent(getActivity(), CustomerMainActivity.class);
                        // Restarts the main activity with the discounts menu entry selected.
                        // CLEAR_TOP removes the activities stacked above an existing main activity
                        // instance.
                        discountsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        discountsIntent.putExtra(MainMenuController.EXTRA_FRAGMENT_TO_SHOW, R.id.main_menu_actions);
                        getActivity().finish();
                        getActivity().startActivity(discountsIntent);
                        return;
                }
                return;
            }

            // Without an action, the kind decides. Session-related kinds open the session. Contact
            // kinds open the master profile and then continue to the landing and URL checks.
            // Newsletter goes straight to those checks, and any other kind stops here.
            switch (item.kind) {
                case event_approved:
                case event_created:
                case event_updated:
                case event_rejected:
                case event_canceled:
                case event_moved:
                case event_remind_done:
                case event_remind_start:
                case event_remind_start_tomorrow:
                case event_remind_review:
                case event_moved_to_new_master:
                case event_moved_to_new_master_by_colleague:
                case event_created_by_colleague:
                case event_updated_by_colleague:
                case event_canceled_by_colleague:
                case event_moved_by_colleague:
                case event_created_by_customer_for_employer:
                case service_payment:
                    SessionViewActivity.start(this, item.data.id, 3467);
                    return;
                case real_customer_registered:
                case added_to_contact_list:
                    int contactId = item.data.contact_id;

                    // A contact id of zero means no contact is attached, so nothing is opened.
                    if (contactId != 0) {
                        Contact contact = EventRepository.findContact(contactId);

                        // A contact not stored locally is fetched from the server behind a
                        // progress indicator, and its profile opens only if the fragment is still
                        // added when the reply arrives.
                        if (contact == null) {
                            AppUtils.showProgress(true);
                            CustomerApi.getInstance().getContact(contactId, new Callback<Contact>() {
                                public void failure(RetrofitError error) {
                                    AppUtils.hideProgress(true);
                                    ApiErrorSubscriber.showError(getActivity(), error);
                                }

                                public void success(Contact contact, Response response) {
                                    AppUtils.hideProgress(true);
                                    if (!isAdded()) {
                                        return;
                                    }
                                    CustomerMasterDetailsActivity.startForResult(NotificationsListFragment.this, new MarketMaster(contact), 2746);
                                }
                            });
                        } else {
                            CustomerMasterDetailsActivity.startForResult(NotificationsListFragment.this, new MarketMaster(contact), 2746);
                        }
                    }
                    break;
                case newsletter:
                    break;
                default:
                    return;
            }

            final String url = item.data.url,
                    landingName = item.data.landing;
            Intent intent;
            // A landing name takes priority over a URL: its search term is posted on the event
            // bus, then the main activity restarts on the catalogue entry.
            if (!TextUtils.isEmpty(landingName)) {
                EventBus.getDefault().post(new TermPair(landingName));
                intent = new Intent(getActivity(), CustomerMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(MainMenuController.EXTRA_FRAGMENT_TO_SHOW, R.id.main_menu_catalogue);
                getActivity().finish();
                getActivity().startActivity(intent);
                return;
            }

            // Otherwise, a non-blank URL opens in the in-app web view under the url_extra key.
            if (!AppUtils.isBlank(url)) {
                Intent webIntent = new Intent(getActivity(), WebViewActivity.class);
                webIntent.putExtra("url_extra", url);
                startActivity(webIntent);
                return;
            }

            if (item.data.action != Notification.Action.open_discounts) {
                return;
            }
            intent = new Intent(getActivity(), CustomerMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(MainMenuController.EXTRA_FRAGMENT_TO_SHOW, R.id.main_menu_actions);
            getActivity().finish();
            getActivity().startActivity(intent);
        });

        // The footer is inflated against listView without being attached, so its layout params fit
        // the list, and it is added before setAdapter, which older platform versions require for
        // footers.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.list_footer_loading, listView, false);
        listView.addFooterView(footerView);
        // From here on footerView is the progress bar inside the footer, so later visibility
        // changes hide only the spinner while the footer row stays in the list.
        footerView = footerView.findViewById(com.facebook.R.id.progress_bar);
        footerView.setVisibility(!ConnectivityMonitor.instance.isOnlineState() || !getHostActivity().isLoggedIn() ? View.GONE : View.VISIBLE);
        // Reattaches any adapter kept from an earlier view, or null on first creation;
        // showNotifications sets a new one later.
        listView.setAdapter(adapter);

        if (getHostActivity().isLoggedIn()) {
            // Shows the stored list first; onPostExecute skips it if a server page has already
            // arrived.
            loadNotifications();
        }

        if (!ConnectivityMonitor.instance.isOnlineState()) {
            AppUtils.showMessage(getActivity(), R.string.available_online_only);
        }
    }

    /**
     * Static and given the fragment explicitly. A null list, or a fragment with no activity,
     * leaves everything as it was; otherwise the list replaces the adapter rather than being
     * appended to it.
     */
    public static void showNotifications(NotificationsListFragment fragment, List<Notification> notifications) {
        if (notifications != null) {
            if (fragment.getActivity() == null) {
                return;
            }

            fragment.adapter = new NotificationAdapter(fragment.getActivity(), notifications);
            if (fragment.listView != null) {
                fragment.listView.setAdapter(fragment.adapter);
                // Position 0 needs no restore, since a new adapter already starts at the top.
                if (fragment.savedPosition != 0) {
                    fragment.listView.setSelectionFromTop(fragment.savedPosition, fragment.savedOffset);
                }

                // Offline: the stored list is all there is, so show the empty state for it now
                if (!ConnectivityMonitor.instance.isOnlineState()) {
                    fragment.setEmptyVisible(notifications.isEmpty());
                }
            }
        }
    }

    /**
     * Reads the stored notifications off the main thread on the shared thread pool. onPostExecute
     * runs on the main thread, where views may be touched.
     */
    public final void loadNotifications() {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return EventRepository.getNotifications();
            }

            @Override
            protected void onPostExecute(Object rets) {
                super.onPostExecute(rets);
                // The stored list stands in only until the server's first page has come: read
                // later than that page, it would replace it.
                if (pagination == null) {
                    showNotifications(NotificationsListFragment.this, (List<Notification>) rets);
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
