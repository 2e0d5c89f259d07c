package app.ui4;

import android.widget.AbsListView;

/**
 * A listener whose callbacks both do nothing when the list scrolls.
 */
public final class ScrollNoOpListener implements AbsListView.OnScrollListener {
    @Override
    public final void onScroll(AbsListView absListView, int i, int i2, int i3) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int i) {
    }
}
