package app.ui4;

import android.view.ViewTreeObserver;

/**
 * Updates the fragment's adapter after the list is laid out, then stops listening.
 */
public final class ListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MastersFragment fragment;

    @Override
    public final void onGlobalLayout() {
        fragment.adapter.updateLayout();
        // Removing itself keeps updateLayout from running on every later layout pass.
        fragment.listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    public ListLayoutListener(MastersFragment fragment) {
        this.fragment = fragment;
    }
}
