package app.util;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/**
 * Looks a view up by id below a root, as the view bindings do; null when there is none.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    public static View find(View root, int id) {
        return ViewBindings.findChildViewById(root, id);
    }
}
