package reviews;

import android.widget.AbsListView;

import ru.dalvetix.screens.marketplace.masterdetails.ReviewActivity;

/**
 * Scroll listener of the master's review list. The list holds every review at once, so scrolling
 * loads nothing and the callbacks do nothing.
 */
public final class ReviewScrollListener implements AbsListView.OnScrollListener {
    public final ReviewActivity activity;

    public ReviewScrollListener(ReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
