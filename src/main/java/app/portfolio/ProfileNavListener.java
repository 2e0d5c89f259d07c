package app.portfolio;

import android.content.Intent;
import android.view.View;

import java.util.Objects;

import specialization.SpecializationScreen;

import ru.dalvetix.screens.MainActivity;

/**
 * Action 0 is wired to the menu button and 1 to the services view. Any value other than 0 opens
 * the master's specializations with their services (SpecializationScreen).
 */
public final class ProfileNavListener
        implements View.OnClickListener {
    public final int action;
    public final ProfileFragment owner;

    public ProfileNavListener(ProfileFragment profileFragment, int n) {
        this.action = n;
        this.owner = profileFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                // The section's menu button opens the main screen's drawer.
                Objects.requireNonNull((MainActivity) this.owner.getActivity()).openDrawer();
                return;
            }
            default: {
                // The Intent needs an activity context, so nothing happens while the fragment is
                // detached.
                if (this.owner.getActivity() != null) {
                    this.owner.startActivity(new Intent(this.owner.getActivity(), SpecializationScreen.class));
                }
                return;
            }
        }
    }
}
