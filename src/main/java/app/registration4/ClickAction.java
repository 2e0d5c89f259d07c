/*
 * Click listener shared by registration views and chosen by kind: 0 opens the place dialog, and
 * any other value opens the image picker for the fragment.
 */
package app.registration4;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import utils.AppUtils;

import ru.dalvetix.client.R;

public final class ClickAction implements View.OnClickListener {
    public final Fragment fragment;
    public final int kind;

    public ClickAction(final Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        switch (kind) {
            default:
                AppUtils.openImagePicker(fragment, 9328);
                return;
            case 0:
                final FragmentManager supportFragmentManager = this.fragment.getActivity().getSupportFragmentManager();
                final PlaceDialogFragment placeDialogFragment = new PlaceDialogFragment();
                // No target fragment is set, only request code 8274, which selectPlace reads back
                // with getTargetRequestCode.
                placeDialogFragment.setTargetFragment(null, 8274);
                placeDialogFragment.showIn(R.id.top_parent_view, supportFragmentManager);
                return;
        }
    }
}
