package w;

import android.view.View;
import android.view.ViewGroup;

/**
 * View lookup for the screens that bind their views by hand.
 */
public final class d_2 {
    /** The view with the given id inside one of the root's direct children, or null. */
    public static View d(View root, int id) {
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) root;
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
