/*
 * Shows the notification list and pages it in from the server. onCreate starts
 * LoadNotificationsTask to show the stored notifications; loadNextPage then requests page 0 and,
 * as scrolling reaches the end, each following page, with loading keeping one request in flight
 * and pagination recording the last page received. reload clears pagination so the next response
 * replaces the list; it runs on resume, on each EventMessage from the EventBus, and after
 * read-all. Each successful page also consumes a sticky NotificationTarget and opens the share
 * dialog for a matching notification.
 */
package app.conversations.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.salon.ui.NotificationAdapter;
import app.api.callbacks.CustomerApi;
import app.SalonApp;
import app.connectivity.ConnectivityMonitor;
import app.connectivity.NetworkAwareActivity;
import chat.notify.EventMessage;
import eventbus.EventBus;
import app.parcel.NotificationTarget;
import repository.EventRepository;
import share.ShareDialog;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.results.NotificationsResult;
import ru.dalvetix.api.results.PaginationResult;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Notification;

public class NotificationsFragment2 extends NetworkAwareActivity {
    public static final int DEFAULT_INDEX = 0;
    public NotificationAdapter adapter;
    public ListView listView;
    public View emptyView;
    public View footerView;
    /**
     * Null until a page arrives; a null value when a request is sent marks that request as the
     * first page.
     */
    public PaginationResult.Pagination pagination = null;
    /**
     * True from sending a page request until its callback runs, which blocks overlapping requests.
     */
    public boolean loading = false;
    /**
     * Scroll position saved in onPause and restored when a new adapter is set.
     */
    public int savedFirstVisible = DEFAULT_INDEX;
    public int savedTopOffset = DEFAULT_INDEX;

    /**
     * Picks the phone number for the share dialog: data.contact_phone when non-empty, else the
     * phone of the locally stored contact with a non-zero data.contact_id when it is found, else
     * null. Nothing is shown when the fragment has no activity.
     */
    public static void sendReminder(final NotificationsFragment2 fragment, Notification.NotificationData data, String message) {
        if (fragment.getActivity() == null)
            return;

        String number = null;
        if (data != null) {
            if (!TextUtils.isEmpty(data.contact_phone))
                number = data.contact_phone;
            else if (data.contact_id != DEFAULT_INDEX) {
                Contact contact = EventRepository.findContact(data.contact_id);
                if (contact != null)
                    number = contact.phone;
            }
        }
        new ShareDialog().showShareDialog(fragment.getActivity(), message, number);
    }

    /**
     * If a request for a later page is already running, loadNextPage returns at once and that
     * request's callback sees the null pagination and restarts from page 0; a first-page request
     * already in flight serves as the reload itself.
     */
    public final void reload() {
        pagination = null;
        loadNextPage();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Objects.requireNonNull(SalonApp.instance);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup view, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notifications_list, view, false);

        listView = rootView.findViewById(R.id.list);
        emptyView = rootView.findViewById(R.id.list_empty_view);

        // The footer holds the paging spinner and is added as a list footer, so it sits below the
        // last row.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.list_footer_loading, listView, false);

        listView.setOnScrollListener(new ScrollPagingListener(this));
        listView.setOnItemClickListener(new NotificationItemClickListener(this));

        listView.addFooterView(footerView);

        // From here footerView refers to the progress bar inside the footer, not the footer row,
        // so later visibility changes hide only the spinner while the footer row stays in the
        // list.
        this.footerView = footerView.findViewById(com.facebook.R.id.progress_bar);
        // update footer state
        this.footerView.setVisibility(isOffline() ? View.VISIBLE : View.GONE);

        // adapter is still null unless LoadNotificationsTask finished first; in that case
        // setNotifications stored it but could not attach it because listView was null, so it is
        // attached here.
        listView.setAdapter(adapter);

        Objects.requireNonNull(SalonApp.instance);
        Objects.requireNonNull(SalonApp.instance);

        // Warns with a toast when ConnectivityMonitor reports no connection.
        if (!ConnectivityMonitor.instance.isOnlineState())
            AppUtils.showToast(getActivity(), R.string.available_online_only);


        return rootView;
    }

    public final void updateFooterVisibility() {
        if (footerView == null)
            return;

        // The spinner shows only while a request is running and more pages may remain: loading at
        // current_page 2 of 5 shows it, while current_page 5 of 5 or no request in flight hides
        // it.
        boolean computedState = (pagination != null  && pagination.current_page >= pagination.total_pages) || !loading;
        footerView.setVisibility(computedState ? View.GONE : View.VISIBLE);
    }

    /**
     * Sends nothing when a request is running, isOffline() returns false, or the last page has
     * been received. The first request asks for page 0, each later one for current_page + 1, so
     * after current_page 2 it asks for page 3.
     */
    public final void loadNextPage() {
        if (loading)
            return;

        if (!isOffline())
            return;

        if (pagination != null && pagination.current_page >= pagination.total_pages)
            return;

        // Set before the footer update so the spinner appears for this request.
        loading = true;

        updateFooterVisibility();

        // Hidden while loading; shown again only if the first page comes back empty.
        emptyView.setVisibility(View.GONE);

        final boolean firstPage = pagination == null;
        CustomerApi.getInstance().getNotifications(firstPage ? 0 : pagination.current_page + 1, new Callback<NotificationsResult>() {
            @Override
            public void success(NotificationsResult result, Response response) {
                // Cleared before the activity check, so a detached fragment does not stay blocked
                // from loading.
                loading = false;

                if (getActivity() == null)return;

                // reload() ran while this later page was loading, so page 0 is requested instead
                // of adding this page.
                if (!firstPage && pagination == null) {
                    loadNextPage();
                    return;
                }

                // A null pagination at request time means this is the first page. It replaces the list, including
                // cached rows, and shows the empty view when the server returned nothing. Later
                // pages are appended.
                if (firstPage) {
                    setNotifications(NotificationsFragment2.this, result.notifications);
                    // A null list leaves the current adapter in place, since setNotifications
                    // ignores null, and does not show the empty view.
                    if (result.notifications != null && result.notifications.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    ArrayList<Notification> additionalNotifications = result.notifications;
                    adapter.addAll(additionalNotifications);
                    adapter.notifyDataSetChanged();
                }
                // Stored after the rows are added, so the next scroll asks for the page after this
                // one.
                pagination = result.pagination;
                updateFooterVisibility();

                // The sticky target is removed after every successful page, so it is matched only
                // against the rows of this one response and dropped if it is not there.
                NotificationTarget target = EventBus.getDefault().getStickyEvent(NotificationTarget.class);
                EventBus.getDefault().removeStickyEvent(NotificationTarget.class);

                if (target != null) {
                    // first loaded notification with the id of the sticky target
                    Notification targetNotification = null;
                    if (result.notifications != null) {
                        for (Notification notification : result.notifications) {
                            if (notification.id == target.notificationId) {
                                targetNotification = notification;
                                break;
                            }
                        }
                    }

                    if (targetNotification != null)
                        sendReminder(NotificationsFragment2.this, targetNotification.data, targetNotification.data == null ? null : targetNotification.data.message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // pagination is left as it was, so the next attempt asks for the same page again.
                loading = false;
                updateFooterVisibility();
            }
        });
    }

    /**
     * Replaces the whole adapter with a new one for the given list; a null list or a fragment
     * without an activity changes nothing. A saved index of 0 is skipped, since 0 is also the
     * value before any pause and means the top row.
     */
    public static void setNotifications(NotificationsFragment2 fragment, List<Notification> notifications) {
        if (notifications != null && fragment.getActivity() != null) {

            fragment.adapter = new NotificationAdapter(fragment.getActivity(), notifications);
            if (fragment.listView != null) {
                fragment.listView.setAdapter(fragment.adapter);

                if (fragment.savedFirstVisible != DEFAULT_INDEX) {
                    fragment.listView.setSelectionFromTop(fragment.savedFirstVisible, fragment.savedTopOffset);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered here and unregistered in onDetach, so EventMessage reloads arrive only while
        // attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the thread pool executor so the stored-list load does not wait behind other
        // AsyncTasks on the default serial executor.
        new LoadNotificationsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // NotificationItemClickListener and the mark-read callback check for this null adapter.
        adapter = null;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Makes updateFooterVisibility return early for callbacks that arrive after the view is
        // gone.
        footerView = null;
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * EventBus calls this on the main thread for each posted EventMessage, and each one restarts
     * the list from page 0.
     */
    public void onEventMainThread(EventMessage event) {
        reload();
    }

    @Override
    public void onPause() {
        // Save current scroll position
        savedFirstVisible = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(DEFAULT_INDEX);
        // Offset of the first visible row's top from the list's top padding, negative when that
        // row is partly scrolled off: a row at top -30 with padding 8 gives -38. Zero when the
        // list has no child views.
        savedTopOffset = v == null ? DEFAULT_INDEX : (v.getTop() - listView.getPaddingTop());

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads only when isOffline() returns true, the same condition loadNextPage requires
        // before sending.
        if (isOffline()) {
            reload();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_read_all) {
            // Confirming runs ReadAllConfirmListener and cancelling only closes the dialog; this
            // item and every other one still go on to the superclass.
            new AlertDialog.Builder(getActivity(), 5).setMessage(R.string.notification_real_all_question).setPositiveButton(android.R.string.ok, new ReadAllConfirmListener(this)).setNegativeButton(R.string.cancel, new NoOpDialogListener()).show();
        }

        return super.onOptionsItemSelected(item);
    }

}
