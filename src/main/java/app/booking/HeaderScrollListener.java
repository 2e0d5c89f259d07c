package app.booking;

import android.view.ViewTreeObserver;

/**
 * Defers the section's runnable until 100 ms pass with no further scroll event.
 */
public final class HeaderScrollListener implements ViewTreeObserver.OnScrollChangedListener {

	public final MasterHeaderSection section;

	public HeaderScrollListener(MasterHeaderSection section) {
		this.section = section;
	}

	// restarts the delayed runnable on every scroll, so it only runs once scrolling has stopped
	@Override
	public void onScrollChanged() {
		section.nameView.removeCallbacks(section.scrollRunnable);
		section.nameView.postDelayed(section.scrollRunnable, 100L);
	}
}
