/*
 * Handles clicks for ProfileFragment by action code. Code 0 (the rating layout) opens the rating
 * screen. Any other code (the profile data view) opens YourDataActivity for result 123, and only
 * while the fragment has an activity. An OK result for 123 makes the fragment rebind its master.
 */
package app.portfolio;

import android.content.Intent;
import android.view.View;

import app.base.YourDataActivity;
import app.reviews.RatingActivity;

public final class ProfileActionListener
        implements View.OnClickListener {
    public final int action;
    public final ProfileFragment owner;

    public ProfileActionListener(ProfileFragment profileFragment, int n) {
        this.action = n;
        this.owner = profileFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                RatingActivity.start(this.owner.getActivity());
                return;
            }
            default: {
                if (this.owner.getActivity() != null) {
                    this.owner.startActivityForResult(new Intent(this.owner.getActivity(), YourDataActivity.class), 123);
                }
                return;
            }
        }
    }
}
