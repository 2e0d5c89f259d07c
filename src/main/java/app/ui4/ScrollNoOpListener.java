/*
 * Scroll listener with empty callbacks, set on ContactListFragment's list view so that scrolling
 * triggers nothing.
 */
package app.ui4;

import android.widget.AbsListView;

public final class ScrollNoOpListener implements AbsListView.OnScrollListener {
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
