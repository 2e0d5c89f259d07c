/*
 * Debounces scrolling: each scroll change cancels the owner's pending state runnable and posts it
 * again 100 ms later, so it runs only once scrolling has paused for 100 ms.
 */
package app.click2;

import android.view.ViewTreeObserver;

public final class DelayedScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    public final DiscountInfoFragment owner;

    public DelayedScrollListener(DiscountInfoFragment discountInfoFragment) {
        this.owner = discountInfoFragment;
    }

    @Override
    public final void onScrollChanged() {
        this.owner.discountName.removeCallbacks(this.owner.state);
        this.owner.discountName.postDelayed(this.owner.state, 100L);
    }
}
