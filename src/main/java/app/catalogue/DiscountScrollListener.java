package app.catalogue;

import androidx.recyclerview.widget.RecyclerView;

import tracking.Tracker;

import java.util.Objects;

/**
 * Reacts only when a user starts dragging. Settling and idle states are ignored.
 */
public final class DiscountScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            // Only checks that the tracker is set up; nothing is recorded
            Objects.requireNonNull(Tracker.instance);
        }
    }

}
