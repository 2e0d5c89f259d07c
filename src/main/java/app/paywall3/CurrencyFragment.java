/*
 * Builds the trial screen's plan choice from the tariff list in the fragment arguments.
 * onCreateView binds the two option views, fills each one from the tariff at the same position,
 * hides an option that has no tariff, then wires the taps. The list is also stored in the static
 * args field, which therefore describes the fragment created last.
 */
package app.paywall3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import app.paywall.PageState;
import app.ui.ClickRouter;
import ru.dalvetix.client.R;

/**
 * The plan choice of the trial screen: the first two tariffs passed under ARG_TARIFS, each with its
 * months and monthly price; a tap selects one of them.
 */
public class CurrencyFragment extends DialogFragment {
    public static final String ARG_TARIFS = "ARG_TARIFS";

    /** The tariffs the fragment was last opened with. */
    public static final class CurrencyFragmentArgs {
        public final ArrayList<PageState> tariffs;

        public CurrencyFragmentArgs(ArrayList<PageState> tariffs) {
            this.tariffs = tariffs;
        }
    }

    /**
     * Static, so every instance shares it, and each onCreateView replaces it.
     */
    public static CurrencyFragmentArgs args;

    public static final class Binding {
        public final View root;
        public final TextView firstOption;
        public final TextView secondOption;

        public Binding(View root) {
            this.root = root;
            this.firstOption = (TextView) root.findViewById(R.id.first_option);
            this.secondOption = (TextView) root.findViewById(R.id.second_option);
        }
    }

    public Binding binding;

    public final Binding getBinding() {
        return binding;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = new Binding(inflater.inflate(R.layout.fragment_currency, container, false));
        ArrayList<PageState> tariffs = requireArguments().getParcelableArrayList(ARG_TARIFS);
        args = new CurrencyFragmentArgs(tariffs);
        TextView[] options = {binding.firstOption, binding.secondOption};
        for (int i = 0; i < options.length; i++) {
            // A null list hides both options, and a list of one tariff hides only the second.
            if (tariffs == null || i >= tariffs.size()) {
                options[i].setVisibility(View.GONE);
                continue;
            }
            PageState tariff = tariffs.get(i);
            // index serves as the plural count and startY is cut to an int for the price. For
            // example, a tariff with index 6 and startY 499.9 shows the months plural for 6 and
            // the template filled with "499".
            options[i].setText(getResources().getQuantityString(R.plurals.monthes, tariff.index, tariff.index) + "\n"
                    + getString(R.string.paywall_main_free_template_month, String.valueOf((int) tariff.startY)));
        }
        // The first option starts selected even when it is hidden; only its own tap re-selects it
        // and clears the second.
        binding.firstOption.setSelected(true);
        binding.firstOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.firstOption.setSelected(true);
                binding.secondOption.setSelected(false);
            }
        });
        binding.secondOption.setOnClickListener(new ClickRouter(this, 17));
        return binding.root;
    }
}
