/*
 * Picks the child screen for fragment_host when created: the discounts list if a best location or
 * a saved place exists, otherwise the place chooser, and swaps in the discounts list once a place
 * is picked. Each child is first looked up by its tag in the child fragment manager, so after a
 * recreation the restored instance is reused instead of a second one being added. Picking a place
 * saves it before the swap, so the next creation goes straight to the discounts list.
 */
package app.discounts;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.api.callbacks.LocationHelper;
import app.menu.MainMenuFragment;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Place;
import ru.dalvetix.screens.marketplace.masterlist.CustomerMasterListActivity;

/**
 * Shows DiscountsFragment in fragment_host when a location or saved place exists, and
 * EvmeMexFragment otherwise.
 */
public class ActionsProxyFragment extends MainMenuFragment implements EvmeMexFragment.PlaceSelectListener {
    /**
     * Cached child; null until onCreate or onPlaceSelected finds it by the
     * "FRAGMENT_TAG_DISCOUNTS" tag or makes a new one.
     */
    public DiscountsFragment discountsFragment;

    public EvmeMexFragment evmeMexFragment;

    @Override public void onPlaceSelected(final Place place) {
        // Saving first means a later onCreate, which checks loadPlace, shows the discounts list
        // even when there is no best location.
        CustomerMasterListActivity.savePlace(getActivity(), place);

        if (discountsFragment == null && getChildFragmentManager().getFragments() != null && !getChildFragmentManager().getFragments().isEmpty()) {
            discountsFragment = (DiscountsFragment) getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_DISCOUNTS");
        }
        if (discountsFragment == null) {
            discountsFragment = new DiscountsFragment();
        }

        final FragmentManager fm = getChildFragmentManager();
        final FragmentTransaction t = fm.beginTransaction();
        // replace drops the place chooser from the same host; the tag is what the lookups by tag
        // search for.
        t.replace(R.id.fragment_host, discountsFragment, "FRAGMENT_TAG_DISCOUNTS");
        t.commit();
    }
    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LocationHelper.getInstance(getActivity()).getBestLocation() != null
                // нет сохраненного place то показываю экран выбора локации
                || CustomerMasterListActivity.loadPlace(getActivity()) != null) {
            if (discountsFragment == null && getChildFragmentManager().getFragments() != null && !getChildFragmentManager().getFragments().isEmpty()) {
                discountsFragment = (DiscountsFragment) getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_DISCOUNTS");
            }
            if (discountsFragment == null) {
                discountsFragment = new DiscountsFragment();
            }

            final FragmentManager fm = getChildFragmentManager();
            final FragmentTransaction t = fm.beginTransaction();
            t.replace(R.id.fragment_host, discountsFragment, "FRAGMENT_TAG_DISCOUNTS");
            t.commit();
        } else {
            if (evmeMexFragment == null && getChildFragmentManager().getFragments() != null && !getChildFragmentManager().getFragments().isEmpty()) {
                evmeMexFragment = (EvmeMexFragment) getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_PLACE_CHOOSER");
                if (evmeMexFragment != null) {
                    // selectListener is a plain field, so a chooser restored by the fragment
                    // manager comes back without it; it is set again here so onPlaceSelected still
                    // reaches this fragment.
                    evmeMexFragment.selectListener = this;
                }
            }
            if (evmeMexFragment == null) {
                final Bundle bundle = new Bundle();
                // Only a newly made chooser gets needShowPresetExtra set to true; a restored one
                // keeps the arguments it was restored with.
                bundle.putBoolean(EvmeMexFragment.needShowPresetExtra, true);
                evmeMexFragment = new EvmeMexFragment();
                evmeMexFragment.setArguments(bundle);
                evmeMexFragment.selectListener = this;
            }
            final FragmentManager fm = getChildFragmentManager();
            final FragmentTransaction t = fm.beginTransaction();

            t.replace(R.id.fragment_host, evmeMexFragment, "FRAGMENT_TAG_PLACE_CHOOSER");
            t.commit();
        }
    }

    @Override public String getScreenName() {
        return "FragmentMenuActionsProxy";
    }

    @Override public int getLayoutRes() {
        return R.layout.fragment_host;
    }

    @Override public void onDetach() {
        super.onDetach();
        // Asks the activity to rebuild its options menu once this fragment leaves; skipped when
        // there is no activity or it is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().invalidateOptionsMenu();
        }
    }
}
