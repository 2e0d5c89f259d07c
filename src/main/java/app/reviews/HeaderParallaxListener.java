/*
 * Moves a header title and back button up as a RecyclerView scrolls, keeping them in step with the
 * content. The running total of dy is applied negated: scrolling 30 and then 20 pixels down gives
 * an offset of 50 and a translationY of -50.
 */
package app.reviews;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class HeaderParallaxListener extends RecyclerView.OnScrollListener {

    public final View topTitle;
    public final View backButton;
    public int scrollOffset;

    public HeaderParallaxListener(final View topTitleView, final View backButton) {
        this.scrollOffset = 0;
        this.topTitle = topTitleView;
        this.backButton = backButton;
    }

    @Override
    public final void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        this.scrollOffset +=  dy;
        this.topTitle.setTranslationY(-this.scrollOffset);
        this.backButton.setTranslationY(-this.scrollOffset);
    }
}
