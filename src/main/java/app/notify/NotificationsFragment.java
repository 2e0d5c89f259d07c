/*
 * Shows the user's notifications in a RecyclerView backed by a SortedList, which the inner
 * NotificationsLoader fills page by page from the server and PaginationScrollListener extends as
 * the user scrolls. onCreateView wires adapter, list, loader and scroll listener in a fixed order,
 * then either resets and pages from the start or first shows stored notifications through
 * LoadNotificationsTask. An EventMessage, or a confirmed read-all while isOffline() returns true,
 * calls refresh, which clears the list before paging again. A loaded page can also open a share
 * dialog for a requested notification.
 */
package app.notify;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.activeandroid.ActiveAndroid;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.connectivity.NetworkAwareActivity;
import app.SalonApp;
import app.ui.ChatNoteSwitchActivity;
import app.ui.ChatNoteTabsFragment;
import utils.AppUtils;
import app.listeners.ClickDispatcher;
import chat.notify.EventMessage;
import app.api.callbacks.CustomerApi;
import app.api.callbacks.NotificationsLoadCallback;
import app.list.LoadMoreAdapter;
import app.list.PaginationLoader;
import app.parcel.NotificationTarget;
import registration3.ActionRunnable;
import app.api.ApiProvider;
import share.ShareDialog;
import repository.EventRepository;
import tracking.Tracker;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.api.results.NotificationsResult;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Notification;

public class NotificationsFragment extends NetworkAwareActivity {
    public RecyclerView recyclerView;
    public SortedList<Notification> notificationList;
    /**
     * Set to null in onDestroy; the page callback checks for null and drops its result once this
     * happens.
     */
    public NotificationsAdapter adapter;
    public NotificationHandler helper;
    public NotificationsLoader loader;

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Objects.requireNonNull(Tracker.instance);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_db_notifications_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        FloatingActionButton mFab = (FloatingActionButton) view.findViewById(R.id.fab);
        mFab.setOnClickListener(new ClickDispatcher(this, 1));
        helper = new NotificationHandler(this);
        adapter = new NotificationsAdapter(getActivity(), new NotificationsListenerImpl(this));
        // The comparator receives the adapter, so every change to the SortedList is forwarded to
        // it, while the adapter reads its rows back from the same list through items.
        notificationList = new SortedList<>(Notification.class, new NotificationsComparator(adapter));
        adapter.items = notificationList;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The loader copies this.adapter into its outer field while it is being built, so the
        // adapter must already be assigned above or that field would stay null.
        loader = new NotificationsLoader(recyclerView, adapter, notificationList);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new PaginationScrollListener(this, layoutManager));
        Objects.requireNonNull(Tracker.instance);
        Objects.requireNonNull(Tracker.instance);

        // Only a message is shown; loading continues below whether or not the network is
        // reachable.
        if (!SalonApp.instance.isNetworkReachable()) {
            AppUtils.showMessage(getActivity(), R.string.available_online_only);
        }

        // When isOffline() returns true the list is cleared and paged from the server; otherwise
        // the stored notifications are shown first by LoadNotificationsTask, which itself resets
        // the loader when it finishes.
        boolean offline = isOffline();
        if (offline) {
            refresh();
        }
        else {
            new LoadNotificationsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        return view;
    }

    /**
     * Hides the loading footer if a request is in progress, empties the SortedList, which removes
     * every row through the comparator's adapter callbacks, and then asks the loader to start
     * over.
     */
    public final void refresh() {
        if (adapter.loading) adapter.setFooterVisible(false);
        notificationList.clear();
        loader.refresh();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        o4.c.b().k(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Nulling the adapter makes the page callback at success skip all work, including
        // onPageLoaded, for requests that return after the fragment is gone.
        this.adapter = null;
    }

    @Override
    public final void onDetach() {
        o4.c.b().n(this);
        super.onDetach();
    }


    /**
     * Each filter carries the server event-type strings it requests; all carries an empty list,
     * which makes loadPage call the unfiltered endpoint.
     */
    public enum NotificationFilter {
        all(Arrays.<String>asList()),
        reminders(Arrays.asList("date_event_notice_reminder",
                "date_event_notice", "event_notify_remind")),
        newEvents(Arrays.asList("event_created", "event_created_by_colleague",
                "event_created_by_customer_for_employer")),
        cancelled(Arrays.asList("event_canceled", "event_rejected", "event_canceled_by_colleague"));
        public List<String> eventTypes;

        NotificationFilter(List<String> eventTypes) {
            this.eventTypes = eventTypes;
        }
    }

    /**
     * Any EventMessage reloads the whole list from scratch rather than patching single items.
     */
    public void onEventMainThread(EventMessage msg) {
        refresh();
    }

    /**
     * Refreshes the unread badges of whichever host contains this screen: a ChatNoteSwitchActivity
     * directly, otherwise a ChatNoteTabsFragment two levels up; with neither host nothing happens.
     */
    public static void returnToHost(NotificationsFragment notificationsFragment) {
        if (notificationsFragment.getActivity() != null && notificationsFragment.getActivity() instanceof ChatNoteSwitchActivity) {
            ((ChatNoteSwitchActivity) notificationsFragment.getActivity()).refreshBadges();
        }
        else if (notificationsFragment.getParentFragment() != null
                && notificationsFragment.getParentFragment().getParentFragment() != null
                && notificationsFragment.getParentFragment().getParentFragment()
                instanceof ChatNoteTabsFragment) {
            ChatNoteTabsFragment parent = (ChatNoteTabsFragment) notificationsFragment.getParentFragment().getParentFragment();
            parent.refreshBadges();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The read-all action only opens the confirmation; the item still goes on to super, whose
        // result is returned.
        if (item.getItemId() == R.id.action_read_all) {
            showReadAllDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Confirming calls readAllNotifications on the server; cancelling only closes the dialog
     * through DismissClickListener.
     */
    public final void showReadAllDialog() {
        new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).
                setMessage(R.string.notification_real_all_question).
                setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        CustomerApi.getInstance()
                                .readAllNotifications(
                                        new Callback<String>() {
                                            @Override
                                            public void success(final String notification, Response response) {
                                                // The stored notifications are read too, as the
                                                // tabs' counts read them.
                                                ActiveAndroid.execSQL("UPDATE Notifications SET IsRead = 1");
                                                // The list and the badges are reloaded only when
                                                // isOffline() returns true; otherwise only the
                                                // stored rows change here.
                                                if (isOffline()) {
                                                    refresh();
                                                    returnToHost(NotificationsFragment.this);
                                                }
                                            }

                                            @Override
                                            public void failure(RetrofitError retrofitError) {

                                            }
                                        }
                                );
                    }
                }).
                setNegativeButton(R.string.cancel, new DismissClickListener()).show();
    }

    /**
     * Fetches one page per loadPage call, chooses the endpoint from filter, and keeps the
     * adapter's empty flag and loading footer in step with each response.
     */
    public final class NotificationsLoader extends PaginationLoader<Notification> {
        public NotificationFilter filter = NotificationFilter.all;
        /** The adapter that the loaded pages fill; its hint shows when there are none. */
        public final NotificationsAdapter outer = NotificationsFragment.this.adapter;

        public NotificationsLoader(RecyclerView recyclerView, LoadMoreAdapter<Notification> adapter, SortedList<Notification> list) {
            super(recyclerView, adapter, list);
        }

        @Override
        public final void loadPage(int offset, int limit) {
            // The footer stays visible until the response arrives; success hides it after
            // onPageLoaded and failure hides it directly.
            adapter.setFooterVisible(true);
            CustomerApi api = CustomerApi.getInstance();
            List<String> eventTypes = filter.eventTypes;

            Callback<NotificationsResult> loadCallback = new NotificationHolder(this) {
                @Override
                public void success(NotificationsResult result, Response response) {
                    NotificationsAdapter notificationsAdapter = NotificationsFragment.this.adapter;
                    // A null adapter means onDestroy has run, so the result is ignored, including
                    // onPageLoaded.
                    if (notificationsAdapter != null) {
                        // Zero total objects switches the adapter to its empty state;
                        // notifyDataSetChanged runs only on the switch, so repeated empty pages
                        // cause no extra rebinds.
                        if (result.pagination.total_objects == 0) {
                            if (!notificationsAdapter.empty) { // show the empty hint
                                notificationsAdapter.empty = true;
                                notificationsAdapter.notifyDataSetChanged();
                            }
                            NotificationsFragment.this.recyclerView.post(new ActionRunnable(this, 9));
                        }
                        else {
                            if (notificationsAdapter.empty) {
                                notificationsAdapter.empty = false;
                                notificationsAdapter.notifyDataSetChanged();
                            }
                            NotificationTarget target = o4.c.b().c(NotificationTarget.class);
                            o4.c.b().l(NotificationTarget.class);
                            // The requested notification is searched for only among the
                            // notifications of this page.
                            if (target != null) {
                                String extra = null;
                                Notification targetNotification = null;
                                if (result.notifications != null) {
                                    for (Object item : result.notifications) {
                                        Notification candidate = (Notification) item;
                                        // Ids are compared with ==, so the first notification with
                                        // the requested id on the page is taken.
                                        if (candidate.id == target.notificationId) {
                                            targetNotification = candidate;
                                            break;
                                        }
                                    }
                                }
                                if (targetNotification != null) {
                                    Notification.NotificationData notificationData = targetNotification.data;
                                    String text = notificationData.message;
                                    if (getActivity() != null) {
                                        // The phone for the share comes from the notification data
                                        // when present; otherwise from the stored contact, looked
                                        // up only for a nonzero contact_id; otherwise it is null.
                                        if (!TextUtils.isEmpty(notificationData.contact_phone)) {
                                            extra = notificationData.contact_phone;
                                        }
                                        else {
                                            Contact contact = notificationData.contact_id != 0
                                                    ? EventRepository.getContact(notificationData.contact_id) : null;
                                            extra = contact != null ? contact.phone : null;
                                        }

                                        new ShareDialog().showShareDialog(getActivity(), text, extra);
                                    }
                                }
                            }
                        }

                        // The page is handed to the loader before the footer is hidden, so the new
                        // rows are in the list when the footer disappears.
                        NotificationsLoader.this.onPageLoaded(result);
                        NotificationsLoader.this.adapter.setFooterVisible(false);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    NotificationsLoader.this.adapter.setFooterVisible(false);
                }
            };

            SalonsAPI sapi = ApiProvider.getApi();
            // A filter with at least one event type uses the filtered endpoint, and all uses the
            // plain one; both receive the current offset and session key, and each response comes
            // back wrapped in NotificationsLoadCallback.
            if (eventTypes != null && !eventTypes.isEmpty()) {
                sapi.getNotificationsMasterFiltered(offset, api.getSessionKey(), eventTypes, new NotificationsLoadCallback(loadCallback, System.currentTimeMillis()));
            }
            else {
                sapi.getNotificationsMaster(offset, api.getSessionKey(), new NotificationsLoadCallback(loadCallback, System.currentTimeMillis()));
            }
        }
    }
}
