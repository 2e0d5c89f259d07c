package testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.Predicate;

/** Finds a view below a root, depth first. */
public final class Views {
    private Views() {
    }

    /** The first view (the root included) that matches, or null. */
    public static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first text view that shows exactly the text, or null. */
    public static View withText(View view, String text) {
        return find(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** The first visible view tagged with the tag, or null. */
    public static View withTag(View view, Object tag) {
        return find(view, v -> tag.equals(v.getTag()) && v.getVisibility() == View.VISIBLE);
    }
}
