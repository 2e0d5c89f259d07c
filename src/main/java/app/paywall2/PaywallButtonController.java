package app.paywall2;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.paywall.PaywallConfirmFragment;
import databinding.PaywallBinding;
import kotlin.jvm.functions.Function0;

/**
 * The paywall's next button: it opens the confirmation sheet for the tariff whose cell is selected.
 * The selection is read through the function given, at the moment of the tap.
 */
public final class PaywallButtonController {
    /** Months of the tariff in each cell, in cell order (as PaywallTariffsController lays them out). */
    public static final int[] CELL_MONTHS = {12, 6, 1};

    public final PaywallBinding binding;
    public final Function0<?> selection;

    public PaywallButtonController(PaywallBinding binding, Function0<?> selection) {
        this.binding = binding;
        this.selection = selection;
    }

    public final void attach(View root) {
        final FragmentActivity activity = (FragmentActivity) root.getContext();
        binding.next.setOnClickListener(v -> {
            int cell = (Integer) selection.invoke();
            Bundle bundle = new Bundle();
            bundle.putInt("ARG_TARIF_INDEX", CELL_MONTHS[cell]);
            PaywallConfirmFragment fragment = new PaywallConfirmFragment();
            fragment.setArguments(bundle);
            fragment.fragmentManager = activity.getSupportFragmentManager();
            activity.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .addToBackStack(null)
                    .commit();
        });
    }
}
