package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import ru.dalvetix.client.R;

/**
 * The views of fragment_country_code_selection as the currency sheet uses them: title, list, and
 * the cancel and save buttons.
 */
public final class CurrencySelectionBinding {
    public final LinearLayout rootView;
    public final TextView title;
    public final ListView list;
    public final Button cancelButton;
    public final Button saveButton;

    public CurrencySelectionBinding(LinearLayout rootView, TextView title, ListView list, Button cancelButton, Button saveButton) {
        this.rootView = rootView;
        this.title = title;
        this.list = list;
        this.cancelButton = cancelButton;
        this.saveButton = saveButton;
    }

    /** Binds the inflated sheet; fails on the first missing view, naming it. */
    public static CurrencySelectionBinding bind(View root) {
        int[] ids = {R.id.title, R.id.list, R.id.first_button, R.id.second_button};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(root, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(ids[i]));
            }
        }
        return new CurrencySelectionBinding((LinearLayout) root, (TextView) views[0], (ListView) views[1],
                (Button) views[2], (Button) views[3]);
    }
}
