/*
 * Finds four views inside a root view by id and wraps them, with the root, in one object. bind is
 * the entry point, and the constructor only stores what it is given.
 */
package bindings;

import android.view.View;
import android.widget.TextView;

import ru.dalvetix.client.R;

/**
 * The views of fragment_country_code_selection: title, list and two buttons.
 */
public final class CurrencySelectionBinding {
    public final View root;
    public final TextView titleView;
    public final View listView;
    public final View firstButton;
    public final View secondButton;

    public CurrencySelectionBinding(View root, TextView titleView, View listView, View firstButton, View secondButton) {
        this.root = root;
        this.titleView = titleView;
        this.listView = listView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    /** Fails naming the first view the layout lacks. */
    public static CurrencySelectionBinding bind(View root) {
        // The order of these ids fixes the indexes read below: index 0 is the title, which is cast
        // to TextView, and the other three stay plain View.
        int[] ids = {R.id.title, R.id.list, R.id.first_button, R.id.second_button};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = root.findViewById(ids[i]);
            if (views[i] == null) {
                // getResourceName turns the numeric id into its resource name, so the message
                // names the layout entry that is missing.
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(ids[i]));
            }
        }
        // If the view found for the title is not a TextView, this cast throws ClassCastException.
        return new CurrencySelectionBinding(root, (TextView) views[0], views[1], views[2], views[3]);
    }
}
