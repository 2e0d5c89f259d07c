package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

    private CurrencySelectionBinding(bindings.CurrencySelectionBinding views) {
        rootView = (LinearLayout) views.root;
        title = views.titleView;
        list = (ListView) views.listView;
        cancelButton = (Button) views.firstButton;
        saveButton = (Button) views.secondButton;
    }

    /** Binds the inflated sheet; fails on the first missing view, naming it. */
    public static CurrencySelectionBinding bind(View root) {
        return new CurrencySelectionBinding(bindings.CurrencySelectionBinding.bind(root));
    }
}
