/*
 * Asks the fragment's loader for the next page whenever a scroll brings the end of the list into
 * view and no request is in progress.
 */
package app.notify;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class PaginationScrollListener extends RecyclerView.OnScrollListener {
    public final LinearLayoutManager layoutManager;
    public final NotificationsFragment fragment;


    public PaginationScrollListener(NotificationsFragment fragment, LinearLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int visibleItems = this.fragment.recyclerView.getChildCount();
        int totalItems = this.fragment.adapter.getItemCount();
        int firstVisibleItem = this.layoutManager.findFirstVisibleItemPosition();
        // With 20 rows, 8 attached children and first visible position 12, 20 minus 8 is 12, which
        // is at most 12, so the next page loads, provided no load is running and the loader
        // reports more pages.
        if (!this.fragment.adapter.loading && totalItems - visibleItems <= firstVisibleItem && this.fragment.loader.hasMore()) {
            this.fragment.loader.loadNext();
        }
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }
}
