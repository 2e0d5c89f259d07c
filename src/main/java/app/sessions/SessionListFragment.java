/*
 * Shows a list of session events that a SessionPager fills page by page into a SortedList shared
 * with the adapter. Subclasses decide through isFuture whether dates sort ascending or descending
 * and which kind of events the pager loads. onViewCreated must run first, because it creates the
 * adapter, pager and layout manager that every later method dereferences. Becoming ready, resuming
 * while logged in and a connectivity change while logged in all lead to reload, which empties the
 * list before the pager refreshes, and scrolling near the end asks the pager for the next page.
 */
package app.sessions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.booking.ActionDispatcher;
import app.connectivity.ConnectivityMonitor;
import app.dialogs.SalonRepository;
import app.list.AdapterUpdateCallback;
import app.sessions.list.SessionPager;
import app.sessions.list.SessionsAdapter;
import app.ui5.BaseFragment;

import androidx.recyclerview.widget.SortedList;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.view.WrapContentLinearLayoutManager;

public abstract class SessionListFragment extends BaseFragment implements SessionPager.PagerListener, SessionsAdapter.SessionClickListener {

	public static final int START_POSITION = 0;

	public SwipeRefreshLayout refreshLayout;
	public RecyclerView recyclerView;
	public SessionsAdapter adapter;
	public SessionPager loader;
	public WrapContentLinearLayoutManager layoutManager;

	@Override
	public final int getLayoutRes() {
		return R.layout.fragment_session_list;
	}

	@Override
	public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.recyclerView = view.findViewById(R.id.recycler);
		this.refreshLayout = view.findViewById(R.id.pull_to_refresh);
		this.refreshLayout.setOnRefreshListener(new ActionDispatcher(this, 12));

		this.layoutManager = new WrapContentLinearLayoutManager(getActivity());
		this.recyclerView.setLayoutManager(layoutManager);
		this.adapter = new SessionsAdapter(getActivity(), this);
		// Ordering lives in compare: future lists run earliest date first and past lists latest
		// first, so rows from the pager land in the right place as they are added.
		SortedList<Event> items = new SortedList<Event>(Event.class, new AdapterUpdateCallback<Event>(adapter) {
			@Override
			public boolean areItemsTheSame(Event oldItem, Event newItem) {
				return oldItem.equals(newItem);
			}

			@Override
			public boolean areContentsTheSame(Event oldItem, Event newItem) {
				return oldItem.id == newItem.id;
			}

			@Override
			public int compare(Event o1, Event o2) {
				return isFuture() ? o1.getDate().compareTo(o2.getDate()) : o2.getDate().compareTo(o1.getDate());
			}
		});
		adapter.items = items;
		// The pager gets the same SortedList that the adapter reads, so both always work on one
		// set of items.
		loader = new SessionPager(this, this, recyclerView, adapter, items, isFuture());

		recyclerView.setAdapter(adapter);
		adapter.setHintVisible(true);
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				// Paging only proceeds while a user is logged in and SalonRepository reports a
				// session; otherwise scrolling loads nothing.
				if (isLoggedIn() && SalonRepository.INSTANCE.hasSession()) {
					loadMoreIfNeeded();
				}
			}
		});
	}

	/**
	 * Requests the next page once the first visible position reaches the item count minus the
	 * number of attached child views. With 50 items, 10 children and first visible position 40, 50
	 * − 10 = 40 ≤ 40, so loadNext runs; at position 39 it does not. Nothing is requested while
	 * adapter.loading is set or loader.hasMore is false.
	 */
	public final void loadMoreIfNeeded() {
		int visibleItems = recyclerView.getChildCount();
		int lastItem = adapter.getItemCount();
		int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
		boolean needMore = (lastItem - visibleItems) <= firstVisibleItem;
		if (!adapter.loading && needMore && loader.hasMore()) {
			loader.loadNext();
		}
	}

	/**
	 * Read by the comparator and passed to the pager, so it must return the same value for the
	 * whole life of a fragment.
	 */
	public abstract boolean isFuture();

	@Override
	public final void onViewReady() {
		if (getHostActivity().isLoggedIn()) {
			loader.loadCachedEvents();
			// The hint is visible when there is no pagination yet or current_page equals
			// START_POSITION, for example current_page 0.
			adapter.setHintVisible((loader.pagination == null ? START_POSITION : loader.pagination.current_page) == START_POSITION);
			reload();
		} else {
			// When logged out, the list is emptied and only the hint remains.
			adapter.items.clear();
			adapter.setHintVisible(true);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (getHostActivity().isLoggedIn()) {
			loader.loadCachedEvents();
			adapter.setHintVisible((loader.pagination == null ? START_POSITION : loader.pagination.current_page) == START_POSITION);
			reload();
		}

	}

	/**
	 * Hides the hint and empties the SortedList before the pager refreshes, so rows from the
	 * refresh replace the old ones instead of joining them.
	 */
	public final void reload() {
		adapter.setHintVisible(false);
		adapter.items.clear();
		loader.refresh();
	}

	@Override
	public final void onConnectivityChanged(ConnectivityMonitor.NetworkState networkState) {
		if (isLoggedIn()) {
			reload();
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// only the lower 16 bits carry the fragment's own request code
		if (resultCode == Activity.RESULT_OK && (requestCode & 0xFFFF) == 9832) {
			// A matching OK result refreshes the pager without clearing the list first, unlike
			// reload.
			loader.refresh();
		}
	}

}
