/*
 * Watches layout passes of the catalogue view and, while that fragment is visible, treats a
 * visible frame more than 500 pixels shorter than the root view as an open soft keyboard.
 */
package catalogue.search;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import ru.dalvetix.screens.main.CustomerMainActivity;

public final class DropdownLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	public final CatalogueSearchFragment fragment;
	public final View view;

	public DropdownLayoutListener(CatalogueSearchFragment fragment, View view) {
		super();
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public final void onGlobalLayout() {
		if (fragment.isVisible()) {
			Rect r = new Rect();
			view.getWindowVisibleDisplayFrame(r);
			int screenHeight = view.getRootView().getHeight();
			// Example: root height 1920 and visible frame 0 to 1100 give 820, above the threshold.
			int keypadHeight = screenHeight - (r.bottom - r.top);

			// the soft keyboard takes a noticeable part of the screen
			if (keypadHeight > 500) {
				// With more than two characters typed, a close is scheduled 100 ms ahead, so a
				// dropdown shown just below stays open only briefly.
				if (fragment.searchView.getText().length() > 2) {
					fragment.searchView.postDelayed(new Runnable() {
						@Override
						public void run() {
							fragment.searchView.getEditText().dismissDropDown();
						}
					}, 100);
				}
				// The host must be a CustomerMainActivity, or this cast fails.
				if (!((CustomerMainActivity) fragment.getHostActivity()).pushHandler.menuOpen) {
					fragment.searchView.getEditText().showDropDown();
				}
			}
		}
	}
}
