package app.paywall2;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * The paywall's choice of a tariff period: the position of the chosen option, 0 to 2, goes on to
 * the confirmation.
 */
public class PaywallPickerFragment extends Fragment {
    /** The picker's views. */
    public static final class Binding {
        public final View root;

        public Binding(View root) {
            this.root = root;
        }
    }

    public Binding binding;
    /** The position of the chosen option. */
    public int selection;

    public int selectionGet() {
        return selection;
    }
}
