/*
 * Requires that AppConfig.instance is set each time a drag starts (state 1, RecyclerView's
 * dragging state); otherwise it throws NullPointerException.
 */
package app.marketplace.map;

import androidx.recyclerview.widget.RecyclerView;

import config.AppConfig;

import java.util.Objects;

public final class MasterListScrollListener
        extends RecyclerView.OnScrollListener {
    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == 1) {
            Objects.requireNonNull(AppConfig.instance);
        }
    }
}
