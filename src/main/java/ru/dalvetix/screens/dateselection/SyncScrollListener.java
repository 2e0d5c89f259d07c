package ru.dalvetix.screens.dateselection;

import androidx.recyclerview.widget.RecyclerView;

import config.AppConfig;

import java.util.Objects;

/**
 * Слушатель скроллинга списков
 */
public final class SyncScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only the dragging state is handled. It throws NullPointerException when
        // AppConfig.instance is null.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            //по списку водим пальцем
            Objects.requireNonNull(AppConfig.instance);
        }
    }
}
