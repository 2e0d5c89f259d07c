/*
 * Asks the fragment for the next page whenever a scroll reaches the end of the list while
 * ConnectivityMonitor reports online; loadNextPage's own checks drop repeated calls.
 */
package app.conversations.ui;

import android.widget.AbsListView;

import app.connectivity.ConnectivityMonitor;

public final class ScrollPagingListener implements AbsListView.OnScrollListener {
    public final NotificationsFragment2 fragment;

    public ScrollPagingListener(NotificationsFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // One past the last visible position: first 12 plus 8 visible gives 20, which with 20 rows
        // in total, header and footer included, means the end is on screen.
        int lastItem = firstVisibleItem + visibleItemCount;

        if (lastItem >= totalItemCount &&
                ConnectivityMonitor.instance.isOnlineState()) {
            fragment.loadNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
