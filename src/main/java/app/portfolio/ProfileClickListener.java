/*
 * Handles clicks for ProfileFragment by action code. Code 0, set on the my-page view, launches the
 * personal-site screen through KeyBuilder with the fragment's activity. Any other code, set on the
 * avatar, starts an image pick. ProfileFragment.onActivityResult then sends the picked image to
 * the cropper.
 */
package app.portfolio;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import utils.AppUtils;

import ru.dalvetix.screens.profile.ProfileMasterPersonalSiteActivity;
import keys.KeyBuilder;

public final class ProfileClickListener
        implements View.OnClickListener {
    public final int action;
    public final ProfileFragment owner;

    public ProfileClickListener(ProfileFragment profileFragment, int n) {
        this.action = n;
        this.owner = profileFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                FragmentActivity activity = this.owner.getActivity();
                KeyBuilder.launch(activity, ProfileMasterPersonalSiteActivity.class);
                return;
            }
            default: {
                // Picks a new avatar; the result comes back with request code 2939.
                AppUtils.pickImage(this.owner, 2939);
                return;
            }
        }
    }
}
