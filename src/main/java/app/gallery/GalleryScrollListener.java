/*
 * On each scroll callback, asks the gallery's photo store to preload the item just past the last
 * visible one, before it comes into view.
 */
package app.gallery;

import androidx.recyclerview.widget.RecyclerView;

import ru.dalvetix.views.gallery.GalleryView;

/**
 * Fetches the gallery's next images ahead of time as the strip scrolls forward.
 */
public final class GalleryScrollListener extends RecyclerView.OnScrollListener {
    public final GalleryView gallery;

    public GalleryScrollListener(GalleryView gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int last = gallery.layoutManager.findLastVisibleItemPosition();
        // Skipped while no item is laid out (NO_POSITION).
        if (last != RecyclerView.NO_POSITION) {
            gallery.photoStore.preload(last + 1);
        }
    }
}
